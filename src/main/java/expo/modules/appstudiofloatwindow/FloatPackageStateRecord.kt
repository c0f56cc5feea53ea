package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * 经过 Expo Bridge 传输的语音包状态记录。
 *
 * playingId 为正在播放的语音 id。
 */
data class FloatPackageStateRecord(
    @Field val tab: String,
    @Field val playingId: String?
) : Record
