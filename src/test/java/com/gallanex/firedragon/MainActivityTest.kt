/*
 * Boots MainActivity under Robolectric and checks how the app is wired: the application type, the
 * theme, the React host's main component and current activity, and which native and Expo modules
 * the host holds. It also checks that an application configuration change reaches listeners
 * registered with the Expo lifecycle dispatcher, and how back behaves on Android 11 compared with
 * later versions. The global state these tests change, the dispatcher's listeners and
 * Build.VERSION.SDK_INT, is put back in finally blocks.
 */
package com.gallanex.firedragon

import org.robolectric.RuntimeEnvironment
import android.content.res.Configuration
import android.os.Build
import com.facebook.react.ReactApplication
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ApplicationLifecycleListener
import expo.modules.NativeModulesProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startOpensMainInTheHostWithEveryModule() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val app = activity.application
    val host = (app as ReactApplication).reactHost
    // Expo modules sit behind the native module named NativeUnimoduleProxy.
    val expo = host.nativeModules.getValue("NativeUnimoduleProxy") as NativeModulesProxy
    // The printouts only help diagnosis; the assertions below decide the result.
    println("${activity.javaClass.simpleName} resumed under ${app.javaClass.simpleName}, theme AppTheme: " +
      "${ReflectionHelpers.callInstanceMethod<Int>(activity, "getThemeResId") == R.style.AppTheme}")
    println("React component: ${host.mainComponentName}")
    println("React Native modules: ${host.nativeModules.keys.sorted()}")
    println("Expo modules: ${expo.modules.keys.sorted()}")

    assertTrue(app is MainApplication)
    // getThemeResId is not public, so it is called by reflection.
    assertEquals(R.style.AppTheme, ReflectionHelpers.callInstanceMethod<Int>(activity, "getThemeResId"))
    assertEquals("main", host.mainComponentName)
    assertSame(activity, host.reactContext.currentActivity)
    assertTrue(host.nativeModules.keys.containsAll(listOf("EvriRioCrashReport", "EvriRioUmengAnalytics")))
    // Comparing whole sets means any extra or missing Expo module fails the test.
    assertEquals(
      setOf("EvriRioPay", "EvriRioVoiceChanger", "EvriRioVoiceShare", "EvriRioFloatWindow"),
      expo.modules.keys,
    )
  }

  @Test
  fun configurationChangesReachTheExpoDispatcher() {
    val seen = mutableListOf<Configuration>()
    val listener = object : ApplicationLifecycleListener {
      override fun onConfigurationChanged(newConfig: Configuration) {
        seen += newConfig
      }
    }
    // listeners is global, so the finally block removes this one even if the assertion fails.
    ApplicationLifecycleDispatcher.listeners += listener
    try {
      val config = Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
      RuntimeEnvironment.getApplication().onConfigurationChanged(config)
      assertEquals(listOf(config), seen)
    } finally {
      ApplicationLifecycleDispatcher.listeners -= listener
    }
  }

  @Test
  fun backFinishesOnLaterVersionsAndMovesTheTaskBackOnAndroid11() {
    val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    later.onBackPressed()
    assertTrue(later.isFinishing)

    // Changes the static SDK_INT by reflection to simulate Android 11; the finally block sets it
    // back to 35 for later tests.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      val older = Robolectric.buildActivity(MainActivity::class.java).setup().get()
      older.onBackPressed()
      // On Android 11, back leaves the activity running instead of finishing it.
      assertFalse(older.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
  }
}
