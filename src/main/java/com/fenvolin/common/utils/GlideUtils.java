/*
 * Thin wrappers around Glide that load a URL into an ImageView, optionally with placeholder and
 * error drawables or with rounded corners. Each request is bound to the given Activity or
 * Fragment, so Glide stops it with that host's lifecycle. The rounded variants center-crop first
 * and then round the corners through RoundedCornersTransform.
 */
package com.fenvolin.common.utils;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /**
     * 根据传入的占位资源以及错误资源生成 {@link RequestOptions}
     */
    private static RequestOptions placeholderOption(int placeholder,int error) {
        // Both values are drawable resource ids.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error);
        return options;
    }


    /**
     * 显示占位资源
     */
    public static void loadWithPlaceholder(Activity activity, String url, int placeholder,int error, ImageView imageView) {
        // The placeholder shows while loading; the error drawable replaces it if the load fails.
        RequestOptions options = placeholderOption(placeholder, error);
        Glide.with(activity)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 根据网址加载图片
     */
    public static void loadImage(Activity activity, String url, ImageView imageView){
        Glide.with(activity)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRounded(Activity activity, String url, ImageView imageView
            , int dp, int placeholder, int error){
        // Each call builds a new transform with its own radius.
        Glide.with(activity)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(activity, dp))
                        .placeholder(placeholder).error(error))
                .into(imageView);
    }

    public static void loadRoundedFragment(Fragment fragment, String url, ImageView imageView
            , int dp, int placeholder, int error){
        // Same as loadRounded, but tied to the fragment's lifecycle, and dp is converted to pixels
        // with the fragment's current context.
        Glide.with(fragment)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(fragment.getContext(), dp))
                        .placeholder(placeholder)
                        .error(error))
                .into(imageView);
    }
}
