/*
 * Hosts the JS component "main" in a React activity. The default delegate is wrapped in Expo's
 * wrapper with the Fabric flag. On Android 11 and lower, back at the root moves the task to the
 * background instead of finishing.
 */
package com.gallanex.firedragon

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before `super.onCreate` so it applies when views are created.
    setTheme(R.style.AppTheme);
    // Passing null means the saved instance state is ignored when the activity is recreated.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this, true, object : DefaultReactActivityDelegate(
          this, mainComponentName, fabricEnabled) {})

  override fun invokeDefaultOnBackPressed() {
    // On Android 11 and lower, move the task to the background instead of finishing the root activity
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // If the task cannot be moved back, the default back handling runs instead.
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    super.invokeDefaultOnBackPressed()
  }
}
