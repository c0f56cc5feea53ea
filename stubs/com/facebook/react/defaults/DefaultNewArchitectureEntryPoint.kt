// Stand-in for React Native's DefaultNewArchitectureEntryPoint.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

/**
 * Holds the release level and a Fabric flag fixed at true.
 */
object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE
  val fabricEnabled: Boolean = true
}
