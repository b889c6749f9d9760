// Stand-in for ImageSelector's ISListConfig (com.yuyh.library.imgsel): how many images to pick and how to crop them.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean multiSelect = true, needCrop;
    public int maxNum = 9, aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
    public String title;

    public static class Builder {
        private final ISListConfig c = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            c.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            c.maxNum = maxNum;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            c.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX;
            c.aspectY = aspectY;
            c.outputX = outputX;
            c.outputY = outputY;
            return this;
        }

        public Builder title(String title) {
            c.title = title;
            return this;
        }

        // The system's picker draws its own screen and offers its own sources, so these settings change nothing.
        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public ISListConfig build() {
            return c;
        }
    }
}
