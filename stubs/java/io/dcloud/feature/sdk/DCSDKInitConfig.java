// Stand-in for the DCloud uni-app SDK's DCSDKInitConfig: the capsule and menu settings given at init.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    boolean capsule = true, enableBackground;
    String menuDefFontSize, menuDefFontColor, menuDefFontWeight;

    public static class Builder {
        private final DCSDKInitConfig c = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            c.capsule = capsule;
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            c.menuDefFontSize = size;
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            c.menuDefFontColor = color;
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            c.menuDefFontWeight = weight;
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            c.enableBackground = enable;
            return this;
        }

        public DCSDKInitConfig build() {
            return c;
        }
    }
}
