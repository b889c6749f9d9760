// Stand-in for Banner 1.x's OnBannerListener (a click on a banner item).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
