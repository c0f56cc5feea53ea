package expo.modules.appstudiofloatwindow

// 高品质语音的动作会触发浮窗面板切换。
enum class FloatHighVoiceAction {
    // 录音成功后切换到音色面板。
    RECORDING_SUCCEEDED,

    // 录音失败时回到录音面板。
    RECORDING_FAILED,

    // 重新录制时回到录音面板。
    RERECORD
}
