/*
 * Notifies the listener when a transfer history entry is chosen.
 */
package com.fenvolin.bustrip.callback;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;

public interface TransferHistoryListener {
    void onTransferSelected(TransferHistoryEntity transfer);
}
