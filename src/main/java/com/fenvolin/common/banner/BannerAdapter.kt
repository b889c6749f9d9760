/*
 * Supplies a ViewPager with one page per ModeConfigBlock. Each page is an inflated layout whose
 * image Glide loads from the block's bannerImageUrl. The pager calls instantiateItem to add a page
 * and destroyItem to remove it. The page view itself is the key object, so isViewFromObject
 * compares by identity. Taps on a page's image go, with that page's position, to the listener set
 * through setListener.
 */
package com.fenvolin.common.banner

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.fenvolin.common.R
import com.fenvolin.common.model.ModeConfigBlock

/**
 * Describe: 活动Adapter
 */
class BannerAdapter(private val banners: List<ModeConfigBlock>?) :
    PagerAdapter() {

    /**
     * Null until setListener is called; taps before then are ignored.
     */
    private var listener: OnBannerClickListener? = null

    interface OnBannerClickListener {
        fun onBannerClick(position: Int?)
    }

    /**
     * Returns the adapter so the call can be chained onto the constructor.
     */
    fun setListener(listener: OnBannerClickListener): BannerAdapter {
        this.listener = listener
        return this
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity works because instantiateItem returns the inflated view as the page's key.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // A null list counts as zero pages.
        return banners?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        // A null list gives a count of zero, so the pager requests no position and the non-null
        // assertion is not reached.
        val bannerImageUrl = banners!![position].bannerImageUrl
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_new_activities, container, false)
        val imageView = view.findViewById<ImageView>(R.id.iv_guide)
        // A null or empty URL skips loading and leaves the layout's own image in place.
        if (!TextUtils.isEmpty(bannerImageUrl))
            Glide.with(imageView.context)
                .load(bannerImageUrl)
                .into(imageView)
        imageView.setOnClickListener {
            // The position is captured when the page is created, so tapping the third banner
            // always reports 2.
            listener?.onBannerClick(position)
        }
        // The view is inflated without attaching and is added here, because the pager expects
        // instantiateItem to add the page to the container.
        container.addView(view)
        return view
    }

}
