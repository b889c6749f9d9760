/*
 * Backs an image-picker grid with two tile kinds. Type 1 is an add tile that fires the
 * DialogAction given at construction, and type 2 shows an uploaded picture with a delete button.
 * Deleting a picture removes it from the shared items list and appends a fresh add tile when the
 * list no longer ends with an empty-URL item. It then redraws the grid.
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

public class SubmitPicAdapter extends MultiTypeAdapter<UploadPicItem> {

    /**
     * Invoked when the add tile is clicked; it may be null, in which case the click does nothing.
     */
    private DialogAction action;

    public SubmitPicAdapter(Activity activity, DialogAction addAction) {
        super(activity);
        this.action = addAction;
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.buscircle_rv_item_upload_pic_add;
            case 2:
                return R.layout.buscircle_rv_item_upload_pic;
            default:
                return 0;
        }
    }

    public List<UploadPicItem> getData() {
        // Returns a copy, so callers who change the returned list do not alter the adapter's
        // items; the copy holds every item, add tile included.
        return new ArrayList<>(items);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, UploadPicItem item, int viewType) {
        switch (viewType) {
            case 1:

                holder.findView(R.id.cl_add_pic).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (action != null) {
                            action.onAction();
                        }
                    }
                });
                break;
            case 2:
                ImageView picImg = (ImageView) holder.findView(R.id.iv_pic_to_add);
                GlideUtils.loadImage(getHostActivity(), item.getUrl(), picImg);
                final int adapterPosition = holder.getAdapterPosition();
                holder.findView(R.id.iv_del_img).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        items.remove(adapterPosition);
                        // 最后一项已是图片时，补回添加按钮
                        if (!TextUtils.isEmpty(items.get(items.size() - 1).getUrl())) {
                            items.add(new UploadPicItem());
                        }
                        // A full refresh is used because the removal and the possible append both
                        // shift later positions.
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }
}
