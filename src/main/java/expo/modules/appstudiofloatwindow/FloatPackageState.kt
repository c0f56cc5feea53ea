package expo.modules.appstudiofloatwindow

/**
 * 浮窗语音包的界面状态。
 *
 * @param tab 当前标签页，默认为 `favorites`
 * @param playingId 正在播放的语音 id，没有则为 `null`
 */
data class FloatPackageState(
    val tab: String = "favorites",
    val playingId: String? = null,
)
