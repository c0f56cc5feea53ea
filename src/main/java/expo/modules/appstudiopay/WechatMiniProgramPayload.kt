/*
 * Immutable data class pairing two string fields, compared by value.
 */
package expo.modules.appstudiopay

internal data class WechatMiniProgramPayload(
    val miniProgramPath: String,
    val miniProgramUsername: String,
)
