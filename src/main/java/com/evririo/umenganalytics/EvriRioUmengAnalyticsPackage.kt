/*
 * Registers the analytics native module with React Native, building one
 * EvriRioUmengAnalyticsModule for each React context it is given.
 */
package com.evririo.umenganalytics

import com.facebook.react.NativeModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext

class EvriRioUmengAnalyticsPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(EvriRioUmengAnalyticsModule(reactContext))
}
