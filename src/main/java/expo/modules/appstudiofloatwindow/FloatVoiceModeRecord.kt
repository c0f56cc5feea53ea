/*
 * Carries one voice mode across the Expo bridge, and each @Field property maps to a record key of
 * the same name.
 */
package expo.modules.appstudiofloatwindow

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

internal data class FloatVoiceModeRecord(
  @Field val id: String,
  @Field val title: String,
  @Field val effectId: String,
  @Field val avatarResource: String,
  @Field val isRecommended: Boolean
) : Record
