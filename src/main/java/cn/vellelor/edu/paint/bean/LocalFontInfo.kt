/*
 * An xUtils table row for a local font. isSelect has no @Column, so it stays in-memory selection
 * state for the adapters.
 */
package cn.vellelor.edu.paint.bean

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

@Table(name = "LocalFontInfo")
class LocalFontInfo {
    @Column(name = "fontName")
    var fontName: String? = null

    /**
     * The path is the primary key, so there is one row per file path.
     */
    @Column(name = "fontPath", isId = true)
    var fontPath: String? = null

    var isSelect = false

    constructor() {}
    constructor(fontName: String, fontPath: String, isSelect: Boolean = false) {
        this.fontName = fontName
        this.fontPath = fontPath
        this.isSelect = isSelect
    }
}
