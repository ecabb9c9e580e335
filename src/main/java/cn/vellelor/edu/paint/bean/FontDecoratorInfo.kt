/*
 * A decoration option: des is the text FontDecoratorAdapter shows, and type is an integer code.
 */
package cn.vellelor.edu.paint.bean

data class FontDecoratorInfo(
    val des: String,
    val type: Int
)
