// Stand-in for XXPermissions: checks permissions, asks Android for the missing ones through the context's activity and answers the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(context, permissions);
        Activity activity = null;
        for (Context c = context; activity == null && c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
            if (c instanceof Activity) activity = (Activity) c;
        if (denied.isEmpty()) callback.onGranted(permissions, true);
        else if (activity == null) callback.onDenied(denied, false);
        else {
            Asker asker = new Asker();
            asker.permissions = denied;
            asker.all = permissions;
            asker.callback = callback;
            activity.getFragmentManager().beginTransaction().add(asker, null).commitAllowingStateLoss();
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        return denied;
    }

    // Opens the app's settings page, where the user can grant what was denied for good.
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored here: this always opens the app's details page,
        // whereas XXPermissions picks a settings page suited to the permissions named.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // A headless fragment that receives Android's answer to the request.
    @SuppressWarnings("deprecation")
    public static final class Asker extends Fragment {
        List<String> permissions, all;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else requestPermissions(permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            // An interrupted request answers with empty arrays: nothing was granted then.
            List<String> denied = new ArrayList<>(asked.length == 0 ? permissions : Collections.<String>emptyList());
            for (int i = 0; i < asked.length; i++) if (results[i] != PackageManager.PERMISSION_GRANTED) denied.add(asked[i]);
            List<String> granted = new ArrayList<>(all);
            granted.removeAll(denied);
            boolean never = false;
            for (String p : denied) never |= !shouldShowRequestPermissionRationale(p);
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
