/*
 * Pairs a fixed item type, which the multi-type adapter reads through MultiItemEntity, with an
 * untyped payload that callers set afterwards and must cast.
 */
package com.fenvolin.bustrip.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class TypedItem implements MultiItemEntity {
    private int itemType;
    private Object data;

    public TypedItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }
}
