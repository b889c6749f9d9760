package com.fenvolin.buscircle.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.interfaces.UploadPicCallback;
import com.fenvolin.buscircle.model.UploadPicItem;
import com.fenvolin.common.utils.ImageUtils;
import com.fenvolin.common.widget.recycleview.BaseMultipleRecycleAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UploadPicAdapter extends BaseMultipleRecycleAdapter<UploadPicItem> {

    UploadPicCallback mCallBack;

    public UploadPicAdapter(Activity activity, UploadPicCallback callBack) {
        super(activity);
        mCallBack = callBack;
    }


    public List<UploadPicItem> getData() {
        return new ArrayList<>(mData);
    }

    @Override
    protected int getLayoutResByItemType(int itemType) {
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
    protected void bindViewDataByType(CommonViewHolder holder, UploadPicItem item, int type) {
        switch (type) {
            case 1:
                holder.findViewById(R.id.cl_add_pic).setOnClickListener(new UploadPicAddClickListener(this));
                break;
            case 2:
                ImageView imageView = holder.findViewById(R.id.iv_pic_to_add);
                ImageUtils.load(myActivity(), item.getPicUrl(), imageView);
                int currentIndex = holder.getAdapterPosition();
                holder.findViewById(R.id.iv_del_img).setOnClickListener(new UploadPicDeleteClickListener(this, currentIndex));
                break;
        }
    }
}
