/*
 * View contract whose only added call asks the view to refresh.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.ViewTag;

public interface MeView extends ViewTag {
    void refresh();
}
