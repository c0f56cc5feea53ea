/*
 * Sets up the React Native application. It builds the React host from the autolinked package list
 * plus the two custom bridge packages. `onCreate` sets the release level, loads React Native, then
 * notifies Expo modules. Configuration changes are forwarded to Expo after the platform handles
 * them.
 */
package com.gallanex.firedragon

import android.app.Application
import android.content.res.Configuration
import com.evririo.crashreport.EvriRioCrashReportPackage
import com.evririo.umenganalytics.EvriRioUmengAnalyticsPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * Built on first access, so the package list is assembled only then.
   */
  override val reactHost: ReactHost by lazy {
    val reactPackages = PackageList(this).packages.apply {
      add(EvriRioUmengAnalyticsPackage())
      add(EvriRioCrashReportPackage())
    }

    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList = reactPackages,
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      // "stable" uppercased names `ReleaseLevel.STABLE`; the catch falls back to that same
      // constant if `valueOf` rejects the name.
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    // React Native is loaded before Expo's lifecycle dispatch, matching the order the modules are
    // notified in.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
