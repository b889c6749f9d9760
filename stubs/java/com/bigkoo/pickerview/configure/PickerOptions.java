// Stand-in for Android-PickerView's PickerOptions: the settings a builder hands to its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public String textContentCancel, textContentConfirm, textContentTitle = "";
    public int textColorCancel = Color.BLACK, textColorConfirm = Color.BLACK, textColorTitle = Color.BLACK;
    public int bgColorTitle = Color.WHITE, bgColorWheel = Color.WHITE, dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK, outSideColor = Color.TRANSPARENT;
    public int textSizeContent = 18, textSizeTitle = 18;
    public int[] xOffset = new int[3];
    public boolean isDialog, cancelable = true;
}
