package expo.modules.appstudiofloatwindow

/**
 * Timbre data for the text-to-voice panels. Validated on construction: avatar
 * resource names must match `float_high_timbre_<n>`, and timbre lists and names must not be empty.
 */
public data class FloatTextVoiceData(
    public val highTimbresByCategory: Map<String, List<String>>,
    public val normalTimbres: List<String>,
    public val favoriteTimbres: List<String>,
    public val avatarResources: Map<String, String> = emptyMap(),
) {
    init {
        // Whole-name match: "float_high_timbre_12" passes, "float_high_timbre_" and
        // "float_high_timbre_1a" fail; an empty map passes.
        require(avatarResources.values.all { it.matches(Regex("float_high_timbre_[0-9]+")) }) { "FLOAT_TEXT_VOICE_DATA_INVALID: 头像资源名称无效" }
        // Favorites may be empty, but every category must list at least one timbre.
        require(highTimbresByCategory.isNotEmpty() && highTimbresByCategory.values.all(List<String>::isNotEmpty) && normalTimbres.isNotEmpty()) { "FLOAT_TEXT_VOICE_DATA_INVALID: 高级分类音色映射和普通音色不能为空" }
        (highTimbresByCategory.keys + highTimbresByCategory.values.flatten() + normalTimbres + favoriteTimbres).forEach {
            // Blank names, including category keys, throw IllegalArgumentException.
            require(it.isNotBlank()) { "FLOAT_TEXT_VOICE_DATA_INVALID: 音色名称不能为空" }
        }
    }
}
