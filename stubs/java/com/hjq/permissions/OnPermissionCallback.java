// Stand-in for XXPermissions' OnPermissionCallback (the permissions granted and those denied).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
