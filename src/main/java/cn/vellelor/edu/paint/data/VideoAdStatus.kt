package cn.vellelor.edu.paint.data

/**
 * 广告状态
 * 1，初始状态 Init
 * 2，Loading
 * 3，加载失败 LoadFailed
 * 4，加载成功 LoadSuccess
 * 5，缓存中 VideoAdCached
 */
enum class VideoAdStatus {
    /**
     * Declaration order matches the numbered list above, so each ordinal is that number minus one.
     */
    Init, Loading, LoadFailed, LoadSuccess, VideoAdCached
}
