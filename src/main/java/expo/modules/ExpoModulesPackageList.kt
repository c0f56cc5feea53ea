/*
 * Lists the module classes Expo instantiates for the app, and PackageList hands this list to
 * ExpoModulesPackage.
 */
package expo.modules

import expo.modules.appstudiofloatwindow.EvriRioFloatWindowModule
import expo.modules.appstudiopay.EvriRioPayModule
import expo.modules.appstudiovoicechanger.EvriRioVoiceChangerModule
import expo.modules.appstudiovoiceshare.EvriRioVoiceShareModule
import expo.modules.kotlin.modules.Module

/**
 * The app's Expo modules, as autolinking lists them.
 */
object ExpoModulesPackageList {
  /**
   * MainActivityTest expects exactly these four modules in the host, by their names EvriRioPay,
   * EvriRioVoiceChanger, EvriRioVoiceShare and EvriRioFloatWindow.
   */
  val modulesList: List<Class<out Module>> = listOf(
    EvriRioPayModule::class.java,
    EvriRioVoiceChangerModule::class.java,
    EvriRioVoiceShareModule::class.java,
    EvriRioFloatWindowModule::class.java,
  )
}
