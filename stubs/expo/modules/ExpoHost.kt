// Stand-ins for Expo's host entry points: the React host factory, the activity delegate wrapper and
// the application lifecycle dispatcher, which tells the listeners that Expo packages register.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.ReactPackage
import java.util.concurrent.CopyOnWriteArrayList

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost {
    check(ReactNativeApplicationEntryPoint.isLoaded) { "React Native is not loaded" }
    return ReactHost(context, packageList)
  }
}

/**
 * Only onCreate reaches the wrapped delegate here, while Expo's wrapper forwards the other
 * activity lifecycle calls too and runs its packages' activity listeners.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
}

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) = Unit
  fun onConfigurationChanged(newConfig: Configuration) = Unit
}

object ApplicationLifecycleDispatcher {
  val listeners = CopyOnWriteArrayList<ApplicationLifecycleListener>()

  fun onApplicationCreate(application: Application) = listeners.forEach { it.onCreate(application) }

  fun onConfigurationChanged(application: Application, newConfig: Configuration) =
    listeners.forEach { it.onConfigurationChanged(newConfig) }
}
