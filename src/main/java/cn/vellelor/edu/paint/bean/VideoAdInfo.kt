/*
 * Pairs an untyped reward ad object with a VideoAdStatus that can be reassigned.
 */
package cn.vellelor.edu.paint.bean

import cn.vellelor.edu.paint.data.VideoAdStatus

data class VideoAdInfo(
        var adStatus: VideoAdStatus,
        val rewardAd: Any
)
