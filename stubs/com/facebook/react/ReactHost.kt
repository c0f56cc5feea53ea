// Stand-in for React Native's ReactHost and for the JavaScript side of the bridge. It creates each
// package's native modules, keeps the resumed activity, starts the main component, and lets a caller
// do what JavaScript does: call a native module's method with a Promise, and hear device events.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType
import java.util.concurrent.CompletableFuture

class ReactHost(context: Context, packages: List<ReactPackage>) {
  val reactContext = ReactApplicationContext(context.applicationContext)
  val nativeModules: Map<String, NativeModule> =
    packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.getName() }

  /** The React component that the activity started. */
  var mainComponentName: String? = null
    private set

  init {
    (context.applicationContext as Application).registerActivityLifecycleCallbacks(
      object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
          reactContext.currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
          if (reactContext.currentActivity === activity) reactContext.currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
      })
  }

  fun startSurface(moduleName: String) {
    mainComponentName = moduleName
  }

  /**
   * Calls a @ReactMethod as JavaScript does: maps become ReadableMaps, and a method whose last
   * parameter is a Promise gets one; the future completes with what it resolves.
   */
  fun callNativeMethod(module: String, method: String, vararg args: Any?): CompletableFuture<Any?> {
    val target = nativeModules.getValue(module)
    val function = target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
    val result = CompletableFuture<Any?>()
    val jsArgs = args.map { if (it is Map<*, *>) JsMap(it) else it }.toMutableList<Any?>()
    val takesPromise = function.parameterTypes.lastOrNull() == Promise::class.java
    if (takesPromise) jsArgs += object : Promise {
      override fun resolve(value: Any?) {
        result.complete(value)
      }
    }
    function.invoke(target, *jsArgs.toTypedArray())
    if (!takesPromise) result.complete(null)
    return result
  }

  private class JsMap(private val map: Map<*, *>) : ReadableMap {
    override fun keySetIterator(): ReadableMapKeySetIterator = object : ReadableMapKeySetIterator {
      private val keys = map.keys.iterator()
      override fun hasNextKey() = keys.hasNext()
      override fun nextKey() = keys.next() as String
    }

    override fun getString(name: String) = map[name] as String?

    override fun toHashMap() = HashMap(map.mapKeys { it.key as String })

    override fun getType(name: String) = when (map[name]) {
      null -> ReadableType.Null
      is Boolean -> ReadableType.Boolean
      is Number -> ReadableType.Number
      is String -> ReadableType.String
      is Map<*, *> -> ReadableType.Map
      else -> ReadableType.Array
    }
  }
}
