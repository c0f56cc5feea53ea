// Stand-in for React Native's entry point: there is no native library to load on the JVM, so it
// only records that the application loaded React Native, which the host requires.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @Volatile
  var isLoaded = false
    private set

  fun loadReactNative(context: Context) {
    isLoaded = true
  }
}
