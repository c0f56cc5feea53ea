package com.facebook.react

import android.app.Application
import expo.modules.ExpoModulesPackage
import expo.modules.ExpoModulesPackageList

/**
 * The app's autolinked React Native packages; Expo's package carries the app's Expo modules.
 */
class PackageList(private val application: Application) {
  val packages: MutableList<ReactPackage>
    get() = mutableListOf(ExpoModulesPackage(ExpoModulesPackageList.modulesList))
}
