package expo.modules.appstudiofloatwindow

import java.io.IOException

/**
 * 高品质语音浮窗的导航和媒体异常决策。
 */
object FloatHighVoiceDecisions {
    /**
     * 把动作映射到下一个面板。
     *
     * @param current 当前已经渲染给用户的面板。
     * @param action 可能会改变导航的用户或结果动作。
     * @return 下一个必须显示的面板。
     */
    fun nextPanel(current: FloatHighVoicePanel, action: FloatHighVoiceAction): FloatHighVoicePanel {
        // Success advances only from RECORDING; a late success while TIMBRES is showing keeps
        // TIMBRES.
        if (current == FloatHighVoicePanel.RECORDING && action == FloatHighVoiceAction.RECORDING_SUCCEEDED) {
            return FloatHighVoicePanel.TIMBRES
        }
        // Failure returns to RECORDING from either panel.
        if (action == FloatHighVoiceAction.RECORDING_FAILED) return FloatHighVoicePanel.RECORDING
        // RERECORD also resets to RECORDING; any other case keeps the current panel.
        return if (action == FloatHighVoiceAction.RERECORD) FloatHighVoicePanel.RECORDING else current
    }

    /**
     * 判断媒体调用的失败是否属于预期内的失败。
     *
     * @param error 媒体调用中捕获到的异常。
     * @return 异常为 IOException 或 RuntimeException 时返回 true。
     */
    fun isExpectedMediaFailure(error: Throwable): Boolean = error is IOException || error is RuntimeException
}
