/*
 * Lets a user write an article with a title, a body and up to three pictures, then hands them to
 * PublishPresenterImpl. Pictures are picked and cropped through the ISNav selector, and
 * onActivityResult passes the chosen file to presenter.uploadImage. setImageUrl inserts a picture
 * URL into the horizontal list, whose last slot is an empty add item until three pictures are
 * present. The submit button only calls presenter.submit, and the view getters expose the title,
 * body and joined picture URLs.
 */
package com.fenvolin.buscircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.buscircle.R;
import com.fenvolin.buscircle.adapter.SubmitPicAdapter;
import com.fenvolin.buscircle.contract.PublishPresenter;
import com.fenvolin.buscircle.contract.PublishView;
import com.fenvolin.buscircle.dialog.DialogAction;
import com.fenvolin.buscircle.presenter.PublishPresenterImpl;
import com.fenvolin.buscircle.util.BannerImageUtils;
import com.fenvolin.buscircle.otherbean.UploadPicItem;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubmitArticleActivity extends BaseActivity<PublishPresenter> implements PublishView {
    private SubmitPicAdapter picAdapter;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.buscircle_activity_submit_article;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.buscircle_add_article);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleEdit = findViewById(R.id.edt_title_article);
        contentEdit = findViewById(R.id.edt_content_article);

        findViewById(R.id.btn_submit_article).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.submit();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_upload_pic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given this DialogAction as the add-button handler, which opens the
        // picker.
        picAdapter = new SubmitPicAdapter(this, createImagePickerCallback());
        List<UploadPicItem> dataItems = new ArrayList<>();
        // An item without a URL shows the add button
        dataItems.add(new UploadPicItem());
        picAdapter.setData(dataItems);
        recyclerView.setAdapter(picAdapter);



    }

    /**
     * Create a helper method for adding pictures to the button
     */
    private DialogAction createImagePickerCallback() {
        return new DialogAction() {
            @Override
            public void onAction() {
                // The crop is fixed at a 1:1 aspect and 500 by 500. Since multiSelect is false,
                // one path comes back per pick.
                int maxNumber = 9;
                int featuredWidth = 500;
                int featuredHeight = 500;

                ISListConfig config = new ISListConfig.Builder()
                        .multiSelect(false)
                        .rememberSelected(false)
                        .btnBgColor(getResources().getColor(R.color.colorPrimary))
                        .btnTextColor(Color.WHITE)
                        .backResId(R.drawable.common_ic_return)
                        .title("图片")
                        .titleColor(Color.parseColor("#333333"))
                        .titleBgColor(Color.parseColor("#FFFFFF"))
                        .cropSize(1, 1, featuredWidth, featuredHeight)
                        .statusBarColor(Color.BLACK)
                        .needCrop(true)
                        .needCamera(false)
                        .maxNum(maxNumber)
                        .build();

                // Request code 1000 must match the check in onActivityResult, or picked images are
                // ignored.
                com.yuyh.library.imgsel.ISNav.getInstance().toListActivity(SubmitArticleActivity.this, config, 1000);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null Intent or an empty path list uploads nothing. Otherwise only
        // the first path under "result" is uploaded.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && !pathList.isEmpty()) {
                    String imagePath = pathList.get(0);
                    presenter.uploadImage(new File(imagePath));
                }
            }
        }
    }

    @Override
    public String getArticleTitle() {
        // Returns the raw text without trimming; the result is null only if the EditText has no
        // Editable.
        return titleEdit.getText() != null ? titleEdit.getText().toString() : null;
    }

    @Override
    public String getContent() {
        return contentEdit.getText() != null ? contentEdit.getText().toString() : null;
    }

    /**
     * Multiple pictures need to be organized into a single string
     */
    @Override
    public String getImageUrl() {
        String urlsStr = null;
        List<UploadPicItem> datas = picAdapter.getData();
        // A size of 1 means only the add item is present, so an article with no pictures yields
        // null rather than an empty joined string.
        if (datas.size() > 1) {
            // Handling the "+Add" button
            if (TextUtils.isEmpty(datas.get(datas.size() - 1).getUrl())) {
                // This removes the add button from a copy, so the adapter's own list keeps the
                // button after submitting.
                datas.remove(datas.size() - 1);
            }
            List<String> imageUrls = new ArrayList<>();
            for (UploadPicItem key : datas) {
                imageUrls.add(key.getUrl());
            }
            // Merge into a string using BannerImageUtils.joinImageUrls
           urlsStr = BannerImageUtils.joinImageUrls(imageUrls);
        }
        return urlsStr;
    }


    @Override
    public void setImageUrl(String url) {
        List<UploadPicItem> dataItems = picAdapter.getData();
        UploadPicItem item = new UploadPicItem();
        item.setUrl(url);
        // insert the picture before the "Add" button, maintaining the position of button at the last
        dataItems.add(dataItems.size() - 1, item);
        // A size of 4 means three pictures plus the add item, so index 3 (the add item) is removed
        // to cap the row at three. The list grows [add] -> [p1, add] -> [p1, p2, add] -> [p1, p2,
        // p3].
        if (dataItems.size() == 4) {
            dataItems.remove(3);
        }
        picAdapter.setData(dataItems);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // initViews calls presenter.submit and onActivityResult calls presenter.uploadImage
        // through this field, so it must be set before either runs.
        presenter = new PublishPresenterImpl(this);
    }
}
