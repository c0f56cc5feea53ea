/*
 * Holds pure rules for the floating window: start height, edge snapping, panel switching, window
 * flags and tap detection. None of them hold state.
 */
package expo.modules.appstudiofloatwindow

import android.view.WindowManager
import kotlin.math.max

internal object FloatWindowDecisions {
  private const val MAX_CLICK_DURATION_MS = 200L
  @Suppress("DEPRECATION")
  private const val DEFAULT_FLAGS = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
  private const val KEYBOARD_FLAGS = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

  fun initialY(screenHeight: Int): Int = screenHeight / 2

  /**
   * Snaps by the view's centre: with x 460, width 100 and screen 1000, the centre 510 is at least
   * 500, so x becomes 900.
   */
  fun edgeX(currentX: Int, viewWidth: Int, screenWidth: Int): Int {
    return if (currentX + (viewWidth / 2) >= screenWidth / 2) {
      max(0, screenWidth - viewWidth)
    } else {
      0
    }
  }

  fun nextPanel(current: FloatPanel, action: FloatPanelAction): FloatPanel {
    return when {
      current == FloatPanel.HOME && action == FloatPanelAction.COLLAPSE -> FloatPanel.REDUCED
      current == FloatPanel.REDUCED && action == FloatPanelAction.EXPAND -> FloatPanel.HOME
      else -> current
    }
  }

  fun flags(keyboardMode: Boolean): Int {
    return if (keyboardMode) {
      KEYBOARD_FLAGS
    } else {
      DEFAULT_FLAGS
    }
  }

  /**
   * Negative durations and durations of 200 ms or more count as non-taps.
   */
  fun isTap(durationMillis: Long): Boolean = durationMillis in 0 until MAX_CLICK_DURATION_MS
}
