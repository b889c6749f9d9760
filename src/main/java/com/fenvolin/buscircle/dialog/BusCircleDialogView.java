/*
 * A marker type extending RecyclerItem that adds no members of its own.
 */
package com.fenvolin.buscircle.dialog;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public interface BusCircleDialogView extends RecyclerItem {

}
