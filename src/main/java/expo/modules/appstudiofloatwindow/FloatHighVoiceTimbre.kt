package expo.modules.appstudiofloatwindow

// 高品质语音的一个音色；avatarResource 可为空。
data class FloatHighVoiceTimbre(val id: String, val name: String, val avatarResource: String?)
