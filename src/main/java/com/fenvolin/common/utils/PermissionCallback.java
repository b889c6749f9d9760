package com.fenvolin.common.utils;

import java.util.List;

public interface PermissionCallback {
    
    void onGranted(List<String> permissions, boolean all);
    
    /**
     * never is true when the user has permanently denied the request, and callers then point to
     * system settings.
     */
    void onDenied(List<String> permissions, boolean never);
    
    void onCancel();
}
