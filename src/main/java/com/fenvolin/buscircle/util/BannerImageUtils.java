/*
 * Converts between one comma-joined url string and a list of separate urls, in both directions.
 */
package com.fenvolin.buscircle.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's bannerImageUrl holds its image urls joined by commas.
 */
public class BannerImageUtils {

    /**
     * Null or empty input gives an empty list. Blank pieces are dropped and the rest are trimmed,
     * so " a, ,b " gives [a, b].
     */
    public static List<String> splitImageUrls(String urls) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    /**
     * Round-trips with splitImageUrls only for urls without commas. An empty list gives an empty
     * string.
     */
    public static String joinImageUrls(List<String> urls) {
        return TextUtils.join(",", urls);
    }
}
