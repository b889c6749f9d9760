package com.fenvolin.common.location;

import com.fenvolin.common.model.CustomLocation;

public interface LocationCallback {
    void onLocationSuccess(CustomLocation location);

    void onLocationFailed(String error);
}
