/*
 * Gives each item a view type that MultiTypeAdapter uses to choose its layout.
 */
package com.fenvolin.common.widget.adapter;

public interface RecyclerItem {
    int getItemType();
}
