/*
 * Binds a RecyclerView list of bus-circle articles in two layouts chosen by view type: type 2
 * shows a title beside one image, and type 3 shows three images in a row. bindItem sends each row
 * to one of two private binders. Each binder fills text and images from a BusCircleArticleItem and
 * installs a debounced click handler. That handler either opens ArticleDetailActivity with the
 * article attached or passes the article's detail URL to AppNavigator, depending on asUserSubmit.
 * New items arrive through addItems.
 */
package com.fenvolin.buscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.activity.ArticleDetailActivity;
import com.fenvolin.buscircle.dialog.BusCircleDialogView;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.buscircle.util.BannerImageUtils;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ScheduleUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;

import java.util.List;

public class BusCircleAdapter extends MultiTypeAdapter<BusCircleDialogView> {

    public BusCircleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId(int itemViewType) {
        // Any view type other than 2 or 3 yields 0.
        switch (itemViewType) {
            case 2:
                return R.layout.buscircle_rv_item_img_with_text;
            case 3:
                return R.layout.buscircle_rv_item_only_img;
            default:
                return 0;
        }
    }

    /**
     * Appends to the inherited items list with no notify call here, so the view shows the new
     * items only after the caller refreshes the adapter.
     */
    public <E extends BusCircleDialogView> void addItems(List<E> items) {
        this.items.addAll(items);
    }

    private void bindImageWithText(CommonViewHolder holder, BusCircleArticleItem item) {

        ((TextView) holder.findView(R.id.tv_left_text_list)).setText(item.getTitle());

        ImageView ivRight = (ImageView) holder.findView(R.id.iv_right_img_list);
        // A non-empty banner field is split and only its first URL is loaded; an empty or null
        // field skips the split and shows the default drawable directly.
        if (!TextUtils.isEmpty(item.getBannerImageUrl())) {
            List<String> urlList = BannerImageUtils.splitImageUrls(item.getBannerImageUrl());
            GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivRight);
        } else {
            ivRight.setImageResource(R.drawable.buscircle_img_def);
        }
        ((TextView) holder.findView(R.id.tv_time_des_img_with_text)).setText(ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false));
        ((TextView) holder.findView(R.id.tv_from_img_with_text_list)).setText(PasswordValidator.formatText(item.getArticleAuthor()));
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // User-submitted articles open in ArticleDetailActivity, which receives the whole
                // item under the key_article extra; every other article opens its detail URL
                // through AppNavigator.
                if (item.asUserSubmit()) {
                    Intent intent = new Intent(getHostActivity(), ArticleDetailActivity.class);
                    intent.putExtra("key_article", item);
                    getHostActivity().startActivity(intent);
                } else {
                    AppNavigator.openUrl(item.getDetailUrl());

                }
            }
        });
    }


    private void bindThreeImages(CommonViewHolder holder, BusCircleArticleItem item) {
        // There is no empty check here, unlike the single-image binder: the split list is expected
        // to hold at least three URLs, one for each image view.
        List<String> urlList = BannerImageUtils.splitImageUrls(item.getBannerImageUrl());
        ImageView ivFir = (ImageView) holder.findView(R.id.iv_fir_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivFir);
        ImageView ivSec = (ImageView) holder.findView(R.id.iv_sec_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(1), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivSec);
        ImageView ivThd = (ImageView) holder.findView(R.id.iv_thd_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(2), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivThd);
        ((TextView) holder.findView(R.id.tv_time_des_only_img_list)).setText(ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false));
        ((TextView) holder.findView(R.id.tv_from_only_img_list)).setText(PasswordValidator.formatText(item.getArticleAuthor()));
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (item.asUserSubmit()) {
                    Intent intent = new Intent(getHostActivity(), ArticleDetailActivity.class);
                    intent.putExtra("key_article", item);
                    getHostActivity().startActivity(intent);
                } else {
                    AppNavigator.openUrl(item.getDetailUrl());
                }
            }
        });
    }

    @Override
    protected void bindItem(CommonViewHolder holder, BusCircleDialogView item, int viewType) {

        // The casts mean that items of view type 2 or 3 must be BusCircleArticleItem instances;
        // any other type binds nothing.
        switch (viewType) {
            case 2:
                bindImageWithText(holder, (BusCircleArticleItem) item);
                break;
            case 3:
                bindThreeImages(holder, (BusCircleArticleItem) item);
                break;
        }
    }
}
