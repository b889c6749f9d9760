/*
 * Stands for one slot in an upload picture list; its item type depends only on whether a URL is
 * set.
 */
package com.fenvolin.buscircle.otherbean;

import android.text.TextUtils;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class UploadPicItem implements RecyclerItem {
    private String url;

    @Override
    public int getItemType() {
        //1 无 url
        //2 url
        return TextUtils.isEmpty(url) ? 1 : 2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
