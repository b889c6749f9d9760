/*
 * Binds a list of bus-circle articles with newer row layouts, combined author-and-time text and an
 * optional footer row. When showFooter is set, getItemCount reports one extra position, and
 * getItemViewType returns type 100 for that last position. Type 100 maps to the footer layout and
 * is left unbound in bindItem. setShowFooter turns the footer on or off and redraws the whole
 * list. Article rows of type 2 and 3 open ArticleDetailActivity or the article's detail URL on a
 * debounced click, chosen by asUserSubmit.
 */
package com.fenvolin.buscircle.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.activity.ArticleDetailActivity;
import com.fenvolin.buscircle.dialog.BusCircleDialogView;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.buscircle.util.BannerImageUtils;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.ScheduleUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;

import java.util.List;

public class BusCircleAdapter2 extends MultiTypeAdapter<BusCircleDialogView> {

    /**
     * When true, a footer position follows the article items; change it only through setShowFooter
     * so the list is redrawn.
     */
    private boolean showFooter = false;


    public BusCircleAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId(int itemViewType) {
        switch (itemViewType) {
            case 2:
                return R.layout.buscircle_rv_item_img_with_text_new;
            case 3:
                return R.layout.buscircle_rv_item_only_img_new;

            case 100:
                return R.layout.buscircle_footer;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The footer is not stored in items but counted here, so with 5 articles and the footer
        // shown the count is 6.
        int count = items.size();
        if (showFooter) {
            return count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // 显示底部时，最后一项为底部布局
        if (showFooter && (position == getItemCount() - 1)) {
            return 100;
        }
        // Only article positions reach the superclass: with 5 articles and the footer shown,
        // position 5 has already returned 100, and positions 0 to 4 land here.
        return super.getItemViewType(position);
    }

    /**
     * Appends without a notify call; the caller must refresh the adapter before the new rows
     * appear.
     */
    public <E extends BusCircleDialogView> void addItems(List<E> items) {
        this.items.addAll(items);
    }

    private void bindImageWithText(CommonViewHolder holder, BusCircleArticleItem item) {

        ((TextView) holder.findView(R.id.tv_left_text_list)).setText(item.getTitle());

        ImageView ivRight = (ImageView) holder.findView(R.id.iv_right_img_list);
        if (!TextUtils.isEmpty(item.getBannerImageUrl())) {
            List<String> urlList = BannerImageUtils.splitImageUrls(item.getBannerImageUrl());
            GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivRight);
        } else {
            ivRight.setImageResource(R.drawable.buscircle_img_def);
        }
        TextView tvTimeDesImgWithText = (TextView) holder.findView(R.id.tv_time_des_img_with_text);
        // A null or empty author leaves only the relative time; otherwise the text reads "<author>
        // · <relative time>" in this one view, rather than in a separate author field as in
        // BusCircleAdapter.
        if (item.getArticleAuthor() == null || item.getArticleAuthor().isEmpty()) {
            tvTimeDesImgWithText.setText(ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false));
        } else {
            tvTimeDesImgWithText.setText(String.format("%s · %s", item.getArticleAuthor(), ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false)));
        }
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


    private void bindThreeImages(CommonViewHolder holder, BusCircleArticleItem item) {
        // Loads the first three URLs from the split banner field, so the field is expected to hold
        // at least three.
        List<String> urlList = BannerImageUtils.splitImageUrls(item.getBannerImageUrl());
        ImageView ivFir = (ImageView) holder.findView(R.id.iv_fir_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivFir);
        ImageView ivSec = (ImageView) holder.findView(R.id.iv_sec_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(1), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivSec);
        ImageView ivThd = (ImageView) holder.findView(R.id.iv_thd_img_only_list);
        GlideUtils.loadWithPlaceholder(getHostActivity(), urlList.get(2), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, ivThd);
        TextView tvTimeDesOnlyImgNew = (TextView) holder.findView(R.id.tv_time_des_only_img_list);
        if (item.getArticleAuthor() == null || item.getArticleAuthor().isEmpty()) {
            tvTimeDesOnlyImgNew.setText(ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false));
        } else {
            tvTimeDesOnlyImgNew.setText(String.format("%s · %s", item.getArticleAuthor(), ScheduleUtils.formatRelativeTime(item.getUpdateTime(), false)));
        }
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

        // Type 100 falls through to default and binds nothing, because the footer layout carries
        // no item data; the casts require a BusCircleArticleItem for types 2 and 3.
        switch (viewType) {
            case 2:
                bindImageWithText(holder, (BusCircleArticleItem) item);
                break;
            case 3:
                bindThreeImages(holder, (BusCircleArticleItem) item);
                break;
            case 100:
            default:
                break;
        }
    }


    /**
     * Redraws the whole list because toggling adds or removes the final position and changes its
     * view type.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }
}
