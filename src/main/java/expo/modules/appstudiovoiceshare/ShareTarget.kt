/*
 * Maps each JavaScript-side target name to an Android package, an activity component class inside
 * it, and a message string. fromJsName resolves a name by exact, case-sensitive match and throws
 * IllegalArgumentException prefixed VOICE_SHARE_TARGET_UNKNOWN otherwise.
 */
package expo.modules.appstudiovoiceshare

enum class ShareTarget(
    val jsName: String,
    val packageName: String,
    val componentClass: String,
    val installMessage: String,
) {
    WECHAT(
        jsName = "wechat",
        packageName = "com.tencent.mm",
        componentClass = "com.tencent.mm.ui.tools.ShareImgUI",
        installMessage = "请安装微信",
    ),
    QQ(
        jsName = "qq",
        packageName = "com.tencent.mobileqq",
        componentClass = "com.tencent.mobileqq.activity.JumpActivity",
        installMessage = "请安装QQ",
    ),
    /**
     * Same package as WECHAT, so packageName alone cannot tell these two apart; only
     * componentClass does.
     */
    WECHAT_FAVORITE(
        jsName = "wechatFavorite",
        packageName = "com.tencent.mm",
        componentClass = "com.tencent.mm.ui.tools.AddFavoriteUI",
        installMessage = "请安装微信",
    ),
    QQ_COMPUTER(
        jsName = "qqComputer",
        packageName = "com.tencent.mobileqq",
        componentClass = "com.tencent.mobileqq.activity.qfileJumpActivity",
        installMessage = "请安装QQ",
    );

    companion object {
        fun fromJsName(name: String): ShareTarget {
            // Linear scan over the four entries where the first match wins, so jsName values must
            // stay unique.
            return entries.firstOrNull { it.jsName == name }
                ?: throw IllegalArgumentException("VOICE_SHARE_TARGET_UNKNOWN: $name")
        }
    }
}
