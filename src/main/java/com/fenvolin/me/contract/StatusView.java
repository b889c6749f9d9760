/*
 * Base view contract that receives an integer status code.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

public interface StatusView extends IBaseView {
    void setStatus(int status);
}
