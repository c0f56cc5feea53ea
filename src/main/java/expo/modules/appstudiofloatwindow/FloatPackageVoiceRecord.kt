/*
 * A data record carrying one voice's id, title and uri as Expo record fields.
 */
package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

data class FloatPackageVoiceRecord(
  @Field val id: String,
  @Field val title: String,
  @Field val uri: String,
) : Record
