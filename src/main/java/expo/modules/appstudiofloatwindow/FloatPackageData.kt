package expo.modules.appstudiofloatwindow

/**
 * 浮窗语音包数据：收藏与录音两个分区。
 *
 * @param favorites 已收藏的语音。
 * @param recordings 录音语音。
 */
data class FloatPackageData(
    val favorites: List<FloatPackageVoice>,
    val recordings: List<FloatPackageVoice>
)
