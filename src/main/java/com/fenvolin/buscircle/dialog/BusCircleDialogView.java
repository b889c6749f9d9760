package com.fenvolin.buscircle.dialog;

import com.fenvolin.common.widget.recycler.RecyclerItem;

public interface BusCircleDialogView extends RecyclerItem {

}
