/*
 * Declares a subclass of ImportLocalFontActivity that adds or overrides nothing.
 */
package cn.vellelor.edu.ui.activity

class HorizontalImportLocalFontActivity : ImportLocalFontActivity()
