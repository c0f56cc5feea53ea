/*
 * The two panel actions, collapse and expand.
 */
package expo.modules.appstudiofloatwindow

internal enum class FloatPanelAction { COLLAPSE, EXPAND }
