/*
 * Lists the loading and caching states that a full insert ad can be in.
 */
package cn.vellelor.edu.paint.data

enum class FullInsertAdStatus {
    Init, Loading, LoadFailed, LoadSuccess, Cached
}
