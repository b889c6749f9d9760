/*
 * Holds one article's release id, ownership code, exam state and author, and derives its list item
 * type from its banner image URLs. asUserSubmit reads only the ownership code, and getItemType
 * reads only the banner URL string inherited from ModeConfigBlock.
 */
package com.fenvolin.buscircle.net.response;

import android.text.TextUtils;

import com.fenvolin.buscircle.dialog.BusCircleDialogView;
import com.fenvolin.buscircle.util.BannerImageUtils;
import com.fenvolin.common.model.ModeConfigBlock;

import java.io.Serializable;
import java.util.List;

public class BusCircleArticleItem extends ModeConfigBlock implements BusCircleDialogView, Serializable {

    private String releaseId;
    //文章归属类型, 2：个人
    private String code;
    private String examState;
    private String articleAuthor;


    /**
     * Only the exact string "2" counts. TextUtils.equals accepts a null code and returns false for
     * it, as it does for "02" or " 2".
     */
    public boolean asUserSubmit() {
        return TextUtils.equals(code, "2");
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExamState() {
        return examState;
    }

    public void setExamState(String examState) {
        this.examState = examState;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    @Override
    public int getItemType() {
        //2 少于 3 张图片
        //3 3 张及以上图片

        String imageUrl = getBannerImageUrl();
        // A null or empty banner URL counts as zero images and returns 2 before the splitter is
        // called, so splitImageUrls never gets an empty input from here.
        if (TextUtils.isEmpty(imageUrl)) {
            return 2;
        }
        List<String> imageUrls = BannerImageUtils.splitImageUrls(imageUrl);
        // Only the number of split pieces matters, not their content: three or more pieces give 3.
        if (imageUrls.size() >= 3) {
            return 3;
        }

        return 2;
    }
}
