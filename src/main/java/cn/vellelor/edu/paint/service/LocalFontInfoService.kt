/*
 * Reads every stored LocalFontInfo record through the application's dbManager and casts the result
 * to an ArrayList. It returns null instead of throwing if the lookup or the cast fails.
 */
package cn.vellelor.edu.paint.service

import cn.vellelor.edu.paint.bean.LocalFontInfo
import cn.vellelor.edu.paint.system.PaintApplication

class LocalFontInfoService {
    fun getLocalFonts(): ArrayList<LocalFontInfo>? {
        return try {
            PaintApplication.getInstance().dbManager.findAll(LocalFontInfo::class.java) as ArrayList<LocalFontInfo>
        } catch (ex: Exception) {
            null
        }
    }
}
