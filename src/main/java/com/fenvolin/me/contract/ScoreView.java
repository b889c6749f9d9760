/*
 * Base view contract that receives a score, which may be null.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

public interface ScoreView extends IBaseView {
    void showScore(Integer score);
}
