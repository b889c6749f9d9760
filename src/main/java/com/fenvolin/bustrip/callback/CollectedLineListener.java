package com.fenvolin.bustrip.callback;

import com.fenvolin.bustrip.database.entity.CollectedLine;

/**
 * 收藏线路列表事件回调
 */
public interface CollectedLineListener {
    /**
     * 切换收藏状态
     */
    void onToggleCollect(CollectedLine collectedLine, int position, boolean isCollected);

    /**
     * 切换提醒状态
     */
    void onToggleRemind(CollectedLine collectedLine, int position);
}
