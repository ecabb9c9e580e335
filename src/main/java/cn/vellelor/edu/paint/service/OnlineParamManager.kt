/*
 * Exposes two ad switches whose getters both always return false.
 */
package cn.vellelor.edu.paint.service

object OnlineParamManager {
    val isVideoAdEnabled: Boolean
        get() = false

    val isAdEnabled: Boolean
        get() = false
}
