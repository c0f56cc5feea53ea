/*
 * One selectable voice mode with its effect, avatar resource and recommended flag.
 */
package expo.modules.appstudiofloatwindow

internal data class FloatVoiceMode(
    val id: String,
    val title: String,
    val effectId: String,
    val avatarResource: String,
    val isRecommended: Boolean,
)
