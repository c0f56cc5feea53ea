package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * 经过 Expo Bridge 传输的音色记录。
 */
data class FloatHighVoiceTimbreRecord(
    @Field val id: String,
    @Field val name: String,
    @Field val avatarResource: String?
) : Record
