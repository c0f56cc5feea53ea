/*
 * Registers the crash-report native module with React Native, building one
 * EvriRioCrashReportModule for each React context it is given.
 */
package com.evririo.crashreport

import com.facebook.react.NativeModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext

class EvriRioCrashReportPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(EvriRioCrashReportModule(reactContext))
}
