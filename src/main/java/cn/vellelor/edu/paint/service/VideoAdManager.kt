/*
 * Holds a private list of video ad entries, starting empty with capacity two.
 */
package cn.vellelor.edu.paint.service

import cn.vellelor.edu.paint.bean.VideoAdInfo

object VideoAdManager {
    private val videoAds = ArrayList<VideoAdInfo>(2)
}
