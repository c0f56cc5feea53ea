/*
 * Lists the six panels that the float window can show.
 */
package expo.modules.appstudiofloatwindow

internal enum class FloatPanel { HOME, PACKAGE, REDUCED, HIGH_VOICE, VOICE, PENDING_SEND }
