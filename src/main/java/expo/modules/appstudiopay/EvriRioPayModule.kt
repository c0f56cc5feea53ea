package expo.modules.appstudiopay

import android.app.Activity
import android.net.Uri

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.UUID
import java.util.concurrent.CancellationException

import org.json.JSONException
import org.json.JSONObject

internal const val PAY_NATIVE_INVALID_PAYLOAD = "PAY_NATIVE_INVALID_PAYLOAD"
internal const val PAY_NATIVE_INVALID_RESULT = "PAY_NATIVE_INVALID_RESULT"
internal const val PAY_NATIVE_LAUNCH_FAILED = "PAY_NATIVE_LAUNCH_FAILED"
internal const val PAY_NATIVE_UNAVAILABLE = "PAY_NATIVE_UNAVAILABLE"

/**
 * Returns the Int the pending entry completes with. The entry is registered before sendReq so an
 * early reply is not missed, and every failure path cancels it before throwing.
 */
internal suspend fun launchWechatRequest(activity: Activity, appId: String, request: BaseReq): Int {
  val api = try {
    WXAPIFactory.createWXAPI(activity, appId, false)
  } catch (error: Throwable) {
    throw wechatNativeLaunchFailed(error)
  }
  if (!api.registerApp(appId)) {
    throw wechatNativeLaunchFailed(IllegalStateException("微信 OpenSDK 注册移动应用失败"))
  }
  // A fresh UUID per call lets the reply be matched to this request.
  val transaction = UUID.randomUUID().toString()
  request.transaction = transaction
  val pending = WechatResponseCoordinator.prepare(
    appId = appId,
    expectedResponseType = request.type,
    transaction = transaction
  )

  return try {
    if (!api.sendReq(request)) {
      throw wechatNativeLaunchFailed(IllegalStateException("微信 OpenSDK 拒绝拉起请求"))
    }
    pending.await()
  } catch (error: CancellationException) {
    WechatResponseCoordinator.cancel(pending)
    throw error
  } catch (error: PayNativeLaunchFailedException) {
    WechatResponseCoordinator.cancel(pending)
    throw error
  } catch (error: Throwable) {
    WechatResponseCoordinator.cancel(pending)
    throw wechatNativeLaunchFailed(error)
  }
}

internal fun wechatNativeLaunchFailed(error: Throwable): PayNativeLaunchFailedException {
  return PayNativeLaunchFailedException(error, message = "微信 OpenSDK 拉起失败")
}

internal data class WechatMiniProgramPayload(
  val miniProgramPath: String,
  val miniProgramUsername: String
)

internal data class WechatAppPayPayload(
  val appId: String,
  val partnerId: String,
  val prepayId: String,
  val packageValue: String,
  val nonce: String,
  val timestamp: String,
  val sign: String
)

/**
 * All three keys are required, and pre_entrustweb_id must equal the same query parameter inside
 * miniprogram_path, e.g. "p?pre_entrustweb_id=a" with "a".
 */
internal fun parseWechatMiniProgramPayload(signStr: String): WechatMiniProgramPayload {
  val payload = parseJsonObject(signStr, message = "微信签约 signStr 不是有效 JSON")
  val miniProgramPath = payload.requireJsonString(key = "miniprogram_path")
  val preEntrustwebId = payload.requireJsonString(key = "pre_entrustweb_id")
  val miniProgramUsername = payload.requireJsonString(key = "miniprogram_username")
  /**
   * Opaque URIs throw here, which is treated as a missing parameter, so the check fails.
   */
  val actualPreEntrustwebId = try {
    Uri.parse(miniProgramPath).getQueryParameter("pre_entrustweb_id")
  } catch (error: UnsupportedOperationException) {
    null
  }
  if (actualPreEntrustwebId != preEntrustwebId) {
    throw PayNativeInvalidPayloadException(message = "微信签约 pre_entrustweb_id 不一致")
  }

  return WechatMiniProgramPayload(
    miniProgramPath = miniProgramPath,
    miniProgramUsername = miniProgramUsername
  )
}

/**
 * All seven keys are required. The first one missing or blank names itself in the error.
 */
internal fun parseWechatAppPayPayload(paraStr: String): WechatAppPayPayload {
  val payload = parseJsonObject(paraStr, message = "微信 APPPAY paraStr 不是有效 JSON")
  return WechatAppPayPayload(
    appId = payload.requireJsonString(key = "appid"),
    partnerId = payload.requireJsonString(key = "partnerid"),
    prepayId = payload.requireJsonString(key = "prepayid"),
    packageValue = payload.requireJsonString(key = "package"),
    nonce = payload.requireJsonString(key = "noncestr"),
    timestamp = payload.requireJsonString(key = "timestamp"),
    sign = payload.requireJsonString(key = "sign")
  )
}

private fun parseJsonObject(raw: String, message: String): JSONObject {
  return try {
    JSONObject(raw)
  } catch (error: JSONException) {
    throw PayNativeInvalidPayloadException(message = message)
  }
}

/**
 * Missing keys and whitespace-only values are rejected, and the result is trimmed. A numeric value
 * such as 1700000000 arrives as its string form.
 */
private fun JSONObject.requireJsonString(key: String): String {
  return optString(key)
    .trim()
    .ifEmpty { null }
    ?: throw PayNativeInvalidPayloadException(message = "微信参数缺少 $key")
}
