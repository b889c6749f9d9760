/*
 * Shows one bus-circle article handed over by the caller. initViews reads a serialized
 * BusCircleArticleItem from the launching Intent under "key_article" and copies its title, author,
 * relative update time, pictures and description into fixed views. BannerImageUtils splits the
 * banner URL field into a list. Up to three of those images are loaded through GlideUtils, using
 * the same default drawable twice as fallback. The image row is hidden when the list is empty.
 */
package com.fenvolin.buscircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.util.BannerImageUtils;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ScheduleUtils;

import java.util.List;

public class ArticleDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.buscircle_activity_article_detail;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.buscircle_article_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        TextView titleTextView = findViewById(R.id.tv_title_detail);
        TextView fromTextView = findViewById(R.id.tv_from_detail);
        TextView timeTextView = findViewById(R.id.tv_time_detail);
        ImageView firstImageView = findViewById(R.id.iv_fir_detail);
        ImageView secondImageView = findViewById(R.id.iv_sec_detail);
        ImageView thirdImageView = findViewById(R.id.iv_thd_detail);
        TextView contentTextView = findViewById(R.id.tv_content_detail);
        ConstraintLayout layout = findViewById(R.id.ll_imgs_detail);

        // If the extra is missing or null, the whole block below is skipped, so every view keeps
        // what the layout gives it and no image is requested.
        BusCircleArticleItem articleItem = (BusCircleArticleItem) getIntent().getSerializableExtra("key_article");
        if (articleItem != null) {
            titleTextView.setText(articleItem.getTitle());
            fromTextView.setText(PasswordValidator.formatText(articleItem.getArticleAuthor()));
            timeTextView.setText(ScheduleUtils.formatRelativeTime(articleItem.getUpdateTime(), false));
            List<String> imageUrls = BannerImageUtils.splitImageUrls(articleItem.getBannerImageUrl());
            // The branch is chosen by URL count. 1 fills the first view and 2 fills two. Any count
            // of 3 or more fills all three. For example, with 5 URLs only indices 0 to 2 are shown
            // and the rest are dropped. The image views are only made visible here, one per URL
            // used.
            if (imageUrls.size() > 0) {
                layout.setVisibility(View.VISIBLE);
                if (imageUrls.size() == 1) {
                    firstImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, firstImageView);
                } else if (imageUrls.size() == 2) {
                    firstImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, firstImageView);
                    secondImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(1), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, secondImageView);
                } else {
                    firstImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(0), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, firstImageView);
                    secondImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(1), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, secondImageView);
                    thirdImageView.setVisibility(View.VISIBLE);
                    GlideUtils.loadWithPlaceholder(this, imageUrls.get(2), R.drawable.buscircle_img_def, R.drawable.buscircle_img_def, thirdImageView);
                }
            } else {
                // With no URLs the container is GONE rather than INVISIBLE, so it takes no space
                // above the content text.
                layout.setVisibility(View.GONE);
            }
            contentTextView.setText(articleItem.getDescription());
        }

    }
}
