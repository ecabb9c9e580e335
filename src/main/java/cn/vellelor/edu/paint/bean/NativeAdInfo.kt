/*
 * Holds an untyped native ad, its mutable status, and an optional realAd that is null until
 * assigned.
 */
package cn.vellelor.edu.paint.bean

import cn.vellelor.edu.paint.data.NativeAdStatus

data class NativeAdInfo(
    var adStatus: NativeAdStatus,
    val nativeAd: Any,
    var realAd: Any? = null
)
