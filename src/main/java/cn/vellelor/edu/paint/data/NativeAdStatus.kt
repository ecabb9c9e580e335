/*
 * Lists the loading states of a native ad; unlike the full insert states, it has no cached state.
 */
package cn.vellelor.edu.paint.data

enum class NativeAdStatus {
    Init, Loading, LoadFailed, LoadSuccess
}
