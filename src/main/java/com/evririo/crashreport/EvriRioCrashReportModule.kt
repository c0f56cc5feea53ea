/*
 * Bridges JavaScript calls into the Bugly CrashReport SDK as a React Native native module. `init`
 * must succeed before `setUserId` and `reportJSError` do anything; all three share the
 * `initialized` flag. `init` reports success or failure as a resolved boolean and never rejects.
 * `reportJSError` turns a JS error into a `RuntimeException` whose message carries the name,
 * message and sorted extras, gives it synthetic JavaScript stack frames, and posts it as a caught
 * exception.
 */
package com.evririo.crashreport

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.bugly.crashreport.CrashReport

class EvriRioCrashReportModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Set only after `initCrashReport` returns normally; until then the other methods return
   * silently.
   */
  private var initialized = false

  override fun getName(): String = "EvriRioCrashReport"

  @ReactMethod
  fun init(appId: String, debug: Boolean, promise: Promise) {
    // Repeat calls resolve true without initializing the SDK again.
    if (initialized) {
      promise.resolve(true)
      return
    }

    if (appId.isBlank()) {
      promise.resolve(false)
      return
    }

    try {
      CrashReport.initCrashReport(
        reactApplicationContext.applicationContext,
        appId,
        debug
      )
      initialized = true
      promise.resolve(true)
    } catch (_: Exception) {
      promise.resolve(false)
    } catch (_: LinkageError) {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun setUserId(userId: String?) {
    if (!initialized) {
      return
    }

    try {
      // A null `userId` is sent as an empty string.
      CrashReport.setUserId(userId.orEmpty())
    } catch (_: Exception) {
    } catch (_: LinkageError) {
    }
  }

  @ReactMethod
  fun reportJSError(
    name: String,
    message: String,
    stack: String,
    extraInfo: ReadableMap
  ) {
    if (!initialized) {
      return
    }

    try {
      val extras = mutableListOf<String>()
      val values = extraInfo.toHashMap()
      val keys = extraInfo.keySetIterator()
      while (keys.hasNextKey()) {
        val key = keys.nextKey()
        extras.add("$key=${values[key]?.toString().orEmpty()}")
      }

      val report = buildString {
        append(name)
        append(": ")
        append(message)
        if (extras.isNotEmpty()) {
          append("\nextraInfo=")
          // Sorting gives a stable order, e.g. name "TypeError", message "x is undefined", extras
          // {b:2,a:1} yields "TypeError: x is undefined\nextraInfo=a=1,b=2".
          append(extras.sorted().joinToString(","))
        }
      }

      val exception = RuntimeException(report)
      if (stack.isNotBlank()) {
        // Each non-blank line becomes one frame with the trimmed line as method name and its
        // 1-based position, counted after blank lines are dropped.
        val frames: List<StackTraceElement> = stack
          .lineSequence()
          .filter { it.isNotBlank() }
          .mapIndexed { index, line ->
            StackTraceElement(
              "JavaScript",
              line.trim(),
              "JavaScript",
              index + 1
            )
          }
          .toList()
        exception.stackTrace = frames.toTypedArray()
      }

      CrashReport.postCatchedException(exception)
    } catch (_: Exception) {
    } catch (_: LinkageError) {
    }
  }
}
