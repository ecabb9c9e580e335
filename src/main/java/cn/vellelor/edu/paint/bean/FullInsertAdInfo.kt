/*
 * Pairs an untyped ad object with a FullInsertAdStatus that can be reassigned.
 */
package cn.vellelor.edu.paint.bean

import cn.vellelor.edu.paint.data.FullInsertAdStatus

data class FullInsertAdInfo(
        var adStatus: FullInsertAdStatus,
        val insertFullAd: Any,
)
