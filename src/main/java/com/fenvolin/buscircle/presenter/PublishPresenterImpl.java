/*
 * Drives the publish screen. uploadImage sends a picked file and writes the returned URL back into
 * the PublishView. submit reads the title, content and that URL from the view, validates them and
 * posts the article. The view alone holds the image URL between the two calls, so submit sends
 * whatever getImageUrl returns at that moment. On success the host activity closes; on error only
 * a toast appears.
 */
package com.fenvolin.buscircle.presenter;

import android.text.TextUtils;

import com.fenvolin.buscircle.contract.PublishPresenter;
import com.fenvolin.buscircle.contract.PublishView;
import com.fenvolin.buscircle.api.BusCircleClient;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.io.File;

public class PublishPresenterImpl extends WeakViewHolder<PublishView> implements PublishPresenter {

    public PublishPresenterImpl(PublishView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void uploadImage(File file) {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                BusCircleClient.getInstance().uploadImage(file))
                .subscribeWith(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String response) {
                        // The returned string is stored as-is as the image URL that submit later
                        // reads from the view.
                        getView().setImageUrl(response);
                    }

                    @Override
                    public void handleErr(String code, String err) {
                        ToastUtils2.showShort(err);
                    }
                });
    }

    @Override
    public void submit() {
        String title = getView().getArticleTitle();
        String content = getView().getContent();
        String imgUrl = getView().getImageUrl();
        // Checks run in order and stop at the first failure: empty title, then empty content, then
        // content shorter than 50 characters. Content of 49 characters is rejected and 50 passes.
        // The image URL is not checked at all.
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.showShort("请输入标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort("请输入标题内容");
        } else if (content.length() < 50) {
            ToastUtils2.showShort("内容须不少于50字");
        } else {
            RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                    BusCircleClient.getInstance().submitArticle(title, content, imgUrl))
                    .subscribe(new RxNetObservable<Boolean>(getView()) {
                        @Override
                        public void handleData(Boolean response) {
                            ToastUtils2.showShort("发布成功");
                            // On success the hosting activity closes. The Boolean value in the
                            // response is not examined.
                            getView().hostActivity().finish();
                        }

                        @Override
                        public void handleErr(String code, String err) {
                            ToastUtils2.showShort(err);
                        }
                    });
        }
    }
}
