/*
 * Shows the pictures picked for upload together with an add slot. Type 1 items bind to the add
 * layout, and a click on it goes to the DialogAction callback. Type 2 items load their URL into an
 * image with a delete button. A delete edits the adapter's own items list in place, then redraws
 * every row. getData hands out a copy of that list rather than the live one.
 */
package com.fenvolin.buscircle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.dialog.DialogAction;
import com.fenvolin.buscircle.otherbean.UploadPicItem;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadPicAdapter extends MultiTypeAdapter<UploadPicItem> {

    /**
     * Called when the add slot is clicked; it may be null, and then the click does nothing.
     */
    DialogAction mCallBack;

    public UploadPicAdapter(Activity activity, DialogAction callBack) {
        super(activity);
        mCallBack = callBack;
    }


    /**
     * Copies the list into a new ArrayList, so callers can add or remove entries without touching
     * the rows this adapter binds. The UploadPicItem objects inside are shared, not copied.
     */
    public List<UploadPicItem> getData() {
        return new ArrayList<>(items);
    }

    @Override
    protected int getLayoutId(int itemType) {
        // Type 1 is the add slot and type 2 a picked picture; any other type gets 0 here.
        switch (itemType) {
            case 1:
                return R.layout.buscircle_rv_item_upload_pic_add;
            case 2:
                return R.layout.buscircle_rv_item_upload_pic;
            default:
                return 0;
        }

    }

    @Override
    protected void bindItem(CommonViewHolder holder, UploadPicItem item, int type) {
        switch (type) {
            case 1:
                holder.findView(R.id.cl_add_pic).setOnClickListener(new UploadPicAddClickListener(this));
                break;
            case 2:
                ImageView imageView = holder.findView(R.id.iv_pic_to_add);
                GlideUtils.loadImage(getHostActivity(), item.getUrl(), imageView);
                // The position is read at bind time and fixed inside the listener, so a delete
                // targets the index this row had when it was last bound.
                int currentIndex = holder.getAdapterPosition();
                holder.findView(R.id.iv_del_img).setOnClickListener(new UploadPicDeleteClickListener(this, currentIndex));
                break;
        }
    }

    static class UploadPicAddClickListener extends DebouncedClickListener {
        private final UploadPicAdapter adapter;

        UploadPicAddClickListener(UploadPicAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onDebouncedClick(View v) {
            if (adapter.mCallBack != null) {
                adapter.mCallBack.onAction();
            }
        }
    }

    static class UploadPicDeleteClickListener extends DebouncedClickListener {
        private final UploadPicAdapter adapter;
        private final int index;

        UploadPicDeleteClickListener(UploadPicAdapter adapter, int index) {
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public void onDebouncedClick(View v) {
            // This changes the adapter's live list, not the copy from getData. Example: [a, b]
            // with b deleted leaves [a]. The last item now has a non-empty URL, so a fresh
            // UploadPicItem is appended, giving [a, new].
            List<UploadPicItem> items = adapter.items;
            items.remove(index);
            if (!TextUtils.isEmpty(items.get(items.size() - 1).getUrl())) {
                items.add(new UploadPicItem());
            }
            // A full redraw rebinds every row, which also gives each delete listener its row's new
            // index.
            adapter.notifyDataSetChanged();
        }
    }
}
