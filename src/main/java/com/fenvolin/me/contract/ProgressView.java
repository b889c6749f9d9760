package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

/**
 * Base view contract that also receives an integer progress value.
 */
public interface ProgressView extends IBaseView {
    void setProgress(int progress);
}
