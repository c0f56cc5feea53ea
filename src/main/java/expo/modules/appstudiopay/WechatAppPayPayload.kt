/*
 * Immutable data class holding seven string fields, with value-based equality and copy.
 */
package expo.modules.appstudiopay

internal data class WechatAppPayPayload(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timestamp: String,
    val sign: String,
)
