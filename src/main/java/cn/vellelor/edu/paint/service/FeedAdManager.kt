/*
 * Holds a private list of native ad entries, starting empty with capacity two.
 */
package cn.vellelor.edu.paint.service

import cn.vellelor.edu.paint.bean.NativeAdInfo

object FeedAdManager {
    private val nativeAds = ArrayList<NativeAdInfo>(2)
}
