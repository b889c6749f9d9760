/*
 * The presenter contract for publishing: upload an image, then submit the article.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.common.app.ViewTag;

import java.io.File;

public interface PublishPresenter extends ViewTag {

    void uploadImage(File file);

    void submit();
}
