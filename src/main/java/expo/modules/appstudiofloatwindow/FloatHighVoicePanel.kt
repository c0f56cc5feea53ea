package expo.modules.appstudiofloatwindow

// 高品质语音浮窗中显示的面板。
enum class FloatHighVoicePanel {
    // 录音面板。
    RECORDING,

    // 音色面板。
    TIMBRES
}
