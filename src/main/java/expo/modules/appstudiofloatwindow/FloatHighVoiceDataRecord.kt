package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

// 经过 Expo Bridge 传输的音色列表记录。
data class FloatHighVoiceDataRecord(@Field val timbres: List<FloatHighVoiceTimbreRecord>) : Record
