/*
 * Pairs a WeChat request's appId, expected response type and transaction with the deferred that
 * receives its errCode.
 */
package expo.modules.appstudiopay

import kotlinx.coroutines.CompletableDeferred

internal data class PendingWechatResponse(
  val appId: String,
  val expectedResponseType: Int,
  val transaction: String,
  val result: CompletableDeferred<Int>
)
