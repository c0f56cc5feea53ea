// Stand-in for React Native's ReactPackage and NativeModule.
package com.facebook.react

import com.facebook.react.bridge.ReactApplicationContext

interface NativeModule {
  fun getName(): String
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}
