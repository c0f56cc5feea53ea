/*
 * Forwards analytics events from JavaScript to the Umeng SDK. JS must call `setEnabled(true)`
 * before `init`. `init` reads `UMENG_APPKEY` and `UMENG_CHANNEL` from the application's manifest
 * meta-data and starts the SDK only if both are non-blank. `track` sends events only while both
 * flags are true, forwarding string-typed properties alone.
 */
package com.evririo.umenganalytics

import android.content.pm.PackageManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class EvriRioUmengAnalyticsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Checked again on every `track` call, so disabling after `init` stops events without undoing
   * SDK initialization.
   */
  private var enabled = false
  private var initialized = false

  override fun getName(): String = "EvriRioUmengAnalytics"

  @ReactMethod
  fun setEnabled(nextEnabled: Boolean) {
    enabled = nextEnabled
  }

  @ReactMethod
  fun init(promise: Promise) {
    if (initialized) {
      promise.resolve(true)
      return
    }

    if (!enabled) {
      promise.resolve(false)
      return
    }

    try {
      val applicationContext = reactApplicationContext.applicationContext
      val metadata = applicationContext.packageManager.getApplicationInfo(
        applicationContext.packageName,
        PackageManager.GET_META_DATA
      )
      // A missing meta-data bundle or key becomes an empty string, which fails the blank check and
      // resolves false.
      val appKey = metadata.metaData?.getString("UMENG_APPKEY").orEmpty()
      val channel = metadata.metaData?.getString("UMENG_CHANNEL").orEmpty()

      if (appKey.isNotBlank() && channel.isNotBlank()) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        UMConfigure.init(
          applicationContext,
          appKey,
          channel,
          UMConfigure.DEVICE_TYPE_PHONE,
          null
        )
        initialized = true
        promise.resolve(true)
      } else {
        promise.resolve(false)
      }
    } catch (_: Exception) {
      promise.resolve(false)
    } catch (_: LinkageError) {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun track(event: String, properties: ReadableMap) {
    // Blank event names are dropped without error.
    if (!enabled || !initialized || event.isBlank()) {
      return
    }

    try {
      val values = mutableMapOf<String, String>()
      val keys = properties.keySetIterator()
      while (keys.hasNextKey()) {
        val key = keys.nextKey()
        // Numbers, booleans, maps, arrays and nulls are skipped, e.g. {screen:"home", count:3}
        // sends only screen=home.
        if (properties.getType(key) == ReadableType.String) {
          values[key] = properties.getString(key).orEmpty()
        }
      }

      MobclickAgent.onEvent(reactApplicationContext.applicationContext, event, values)
    } catch (_: Exception) {
    } catch (_: LinkageError) {
    }
  }
}
