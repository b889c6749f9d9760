/*
 * The view contract that exposes the publish form's fields and takes back the uploaded image URL.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.common.app.IBaseView;

public interface PublishView extends IBaseView {

    String getArticleTitle();

    String getContent();

    String getImageUrl();

    void setImageUrl(String url);
}
