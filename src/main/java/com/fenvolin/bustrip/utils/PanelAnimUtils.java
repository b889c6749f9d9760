package com.fenvolin.bustrip.utils;

import android.view.View;

public class PanelAnimUtils {
    private static final long DURATION = 300;

    public static void showPanel(View panel, View locationButton) {
        panel.setVisibility(View.VISIBLE);
        panel.animate().translationY(0).setDuration(DURATION).start();
        locationButton.animate().translationY(0).setDuration(DURATION).start();
    }

    public static void hidePanel(View panel, View locationButton) {
        panel.animate().translationY(panel.getHeight()).setDuration(DURATION).start();
        locationButton.animate().translationY(panel.getHeight()).setDuration(DURATION).start();
    }
}
