/*
 * Resolves a JavaScript app name to one of two package names by exact match; an unmatched name
 * throws IllegalArgumentException carrying the VOICE_SHARE_APP_UNKNOWN prefix and the name.
 */
package expo.modules.appstudiovoiceshare

enum class VoiceSendApp(
    val jsName: String,
    val packageName: String,
) {
    WECHAT("wechat", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq");

    companion object {
        fun fromJsName(name: String): VoiceSendApp {
            return entries.firstOrNull { it.jsName == name }
                ?: throw IllegalArgumentException("VOICE_SHARE_APP_UNKNOWN: $name")
        }
    }
}
