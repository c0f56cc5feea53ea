// Stand-in for React Native's ReactActivityDelegate: starts the React component in the host.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

open class ReactActivityDelegate(private val activity: Activity?, open val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    val host = (activity!!.application as ReactApplication).reactHost
    host.startSurface(checkNotNull(mainComponentName) { "No main component" })
  }
}
