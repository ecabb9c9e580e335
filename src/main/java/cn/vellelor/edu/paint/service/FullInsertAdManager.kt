/*
 * Holds a private list of full-insert ad entries, starting empty with capacity two.
 */
package cn.vellelor.edu.paint.service

import cn.vellelor.edu.paint.bean.FullInsertAdInfo

object FullInsertAdManager {
    private val fullInsertAds = ArrayList<FullInsertAdInfo>(2)
}
