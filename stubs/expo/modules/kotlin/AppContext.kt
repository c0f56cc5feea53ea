// Stand-in for Expo's AppContext: the React context and the resumed activity that the host keeps.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext

class AppContext(private val context: ReactApplicationContext) {
  val reactContext: Context?
    get() = context

  val currentActivity: Activity?
    get() = context.currentActivity

  internal fun emit(eventName: String, body: Map<String, Any?>?) = context.emitDeviceEvent(eventName, body)
}

/** The thread an AsyncFunction runs on. */
enum class Queues { DEFAULT, MAIN }
