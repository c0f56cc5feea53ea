package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * 经过 Expo Bridge 传输的语音包数据记录。
 */
data class FloatPackageDataRecord(
    @Field val favorites: List<FloatPackageVoiceRecord>,
    @Field val recordings: List<FloatPackageVoiceRecord>
) : Record
