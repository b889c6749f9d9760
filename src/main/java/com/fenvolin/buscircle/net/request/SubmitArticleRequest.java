/*
 * Carries an article submission on top of CommonRequestBody: a code, title, description, banner
 * image url and author. Each field can only be set through its setter, and this class adds no
 * getters.
 */
package com.fenvolin.buscircle.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class SubmitArticleRequest extends CommonRequestBody {
    private String code;
    private String title;
    private String description;
    /**
     * A single string that can hold several image urls; BannerImageUtils splits and joins it on
     * commas.
     */
    private String bannerImageUrl;
    private String articleAuthor;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }
}
