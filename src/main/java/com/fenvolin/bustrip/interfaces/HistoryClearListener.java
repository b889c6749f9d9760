/*
 * One callback, raised to clear the saved search history.
 */
package com.fenvolin.bustrip.interfaces;

public interface HistoryClearListener {
    void onClearHistory();
}
