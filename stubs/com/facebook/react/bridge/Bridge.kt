// Stand-ins for React Native's bridge types that the local modules use.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.NativeModule
import java.util.concurrent.CopyOnWriteArrayList

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  /** The resumed activity, kept by the host. */
  @Volatile
  var currentActivity: Activity? = null

  /** What JavaScript listens with: each device event reaches every listener. */
  val deviceEventListeners = CopyOnWriteArrayList<(String, Map<String, Any?>?) -> Unit>()

  fun emitDeviceEvent(eventName: String, params: Map<String, Any?>?) {
    deviceEventListeners.forEach { it(eventName, params) }
  }
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)
}

enum class ReadableType { Null, Boolean, Number, String, Map, Array }

interface ReadableMapKeySetIterator {
  fun hasNextKey(): Boolean
  fun nextKey(): String
}

interface ReadableMap {
  fun keySetIterator(): ReadableMapKeySetIterator
  fun getString(name: String): String?
  fun getType(name: String): ReadableType
  fun toHashMap(): HashMap<String, Any?>
}
