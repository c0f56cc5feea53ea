/*
 * Exposes three async functions to JavaScript that launch native payment flows: Alipay app pay, a
 * WeChat mini program launch for signing, and WeChat app pay. Each function rejects blank input,
 * requires a current activity, parses its payload and maps failures to one of four coded
 * exceptions, so JavaScript sees a stable error code. Alipay runs its blocking SDK call on the IO
 * dispatcher and returns its resultStatus. Both WeChat paths go through launchWechatRequest, which
 * registers the app and tags the request with a fresh transaction. It then prepares a pending wait
 * with WechatResponseCoordinator before sending, and suspends on that wait until it yields an
 * errCode.
 */
package expo.modules.appstudiopay

import android.app.Activity
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * These are the error codes carried by the coded exceptions, and JavaScript receives these strings
 * as the rejection code.
 */
internal const val PAY_NATIVE_INVALID_PAYLOAD = "PAY_NATIVE_INVALID_PAYLOAD"
internal const val PAY_NATIVE_INVALID_RESULT = "PAY_NATIVE_INVALID_RESULT"
internal const val PAY_NATIVE_LAUNCH_FAILED = "PAY_NATIVE_LAUNCH_FAILED"
internal const val PAY_NATIVE_UNAVAILABLE = "PAY_NATIVE_UNAVAILABLE"

class EvriRioPayModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("EvriRioPay")

    /**
     * Runs the Alipay SDK pay flow with the given order string on the IO dispatcher
     * and returns the trimmed, non-empty `resultStatus` reported by the SDK.
     */
    AsyncFunction("launchAlipayAppPay") Coroutine { orderString: String ->
      if (orderString.isBlank()) {
        throw PayNativeInvalidPayloadException("支付宝 APPPAY 参数无效")
      }

      // PayTask is built on this activity, so with none present the call fails fast with
      // PAY_NATIVE_UNAVAILABLE.
      val activity = appContext.currentActivity
      if (activity == null) {
        throw PayNativeUnavailableException()
      }

      val payResult = try {
        // payV2 blocks until the Alipay flow returns, so it runs off the calling thread, and the
        // true argument lets the SDK show its loading UI.
        withContext(Dispatchers.IO) {
          PayTask(activity).payV2(orderString, true)
        }
      } catch (cancellationException: CancellationException) {
        throw cancellationException
      } catch (throwable: Throwable) {
        throw PayNativeLaunchFailedException(throwable)
      }

      // A missing status or one that trims to nothing, such as "  ", counts as an invalid result
      // rather than a success.
      val resultStatus = payResult["resultStatus"]?.trim()?.takeIf { it.isNotEmpty() }
        ?: throw PayNativeInvalidResultException()

      mapOf("resultStatus" to resultStatus)
    }

    AsyncFunction("launchWechatMiniProgram") Coroutine { payloadJson: String, appId: String ->
      if (payloadJson.isBlank() || appId.isBlank()) {
        throw PayNativeInvalidPayloadException("微信签约拉起参数无效")
      }

      val activity = appContext.currentActivity
        ?: throw PayNativeUnavailableException()

      // Parsing runs after the activity check, so bad JSON with no activity reports
      // PAY_NATIVE_UNAVAILABLE first.
      val payload = parseWechatMiniProgramPayload(payloadJson)
      val request = WXLaunchMiniProgram.Req().apply {
        userName = payload.miniProgramUsername
        path = payload.miniProgramPath
        miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
      }

      val errCode = launchWechatRequest(activity, appId, request)
      mapOf("errCode" to errCode)
    }

    AsyncFunction("launchWechatAppPay") Coroutine { payloadJson: String ->
      if (payloadJson.isBlank()) {
        throw PayNativeInvalidPayloadException("微信 APPPAY 参数无效")
      }

      val activity = appContext.currentActivity
        ?: throw PayNativeUnavailableException()

      val payload = parseWechatAppPayPayload(payloadJson)
      val request = PayReq().apply {
        appId = payload.appId
        partnerId = payload.partnerId
        prepayId = payload.prepayId
        packageValue = payload.packageValue
        nonceStr = payload.nonceStr
        timeStamp = payload.timestamp
        sign = payload.sign
      }

      // The SDK is registered with the appid taken from the payload itself, whereas the mini
      // program path uses the separate appId argument.
      val errCode = launchWechatRequest(activity, payload.appId, request)
      mapOf("errCode" to errCode)
    }
  }
}

/**
 * Returns the errCode of the WeChat response to this request. The wait is prepared before sendReq,
 * so a response that arrives right after sending can still be matched. Every failure after that
 * point cancels the wait before rethrowing.
 */
internal suspend fun launchWechatRequest(activity: Activity, appId: String, request: BaseReq): Int {
  val api = try {
    WXAPIFactory.createWXAPI(activity, appId, false)
  } catch (error: Throwable) {
    throw wechatNativeLaunchFailed(error)
  }
  // A false result means the SDK refused to register this appId, and it is reported as a launch
  // failure.
  if (!api.registerApp(appId)) {
    throw wechatNativeLaunchFailed(IllegalStateException("微信 OpenSDK 注册移动应用失败"))
  }
  // The same ID is set on the request and passed to prepare, which ties the wait to this
  // particular request.
  val transaction = UUID.randomUUID().toString()
  request.transaction = transaction
  val pending = WechatResponseCoordinator.prepare(
    appId = appId,
    expectedResponseType = request.type,
    transaction = transaction
  )

  return try {
    // A false result means nothing was sent, and the throw below reaches the catch that cancels
    // the wait.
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

/**
 * Requires all three keys, then checks that the pre_entrustweb_id query parameter inside
 * miniprogram_path equals the top-level value. For example, the path "p?pre_entrustweb_id=ab" with
 * id "ab" passes, and with id "ac" it fails.
 */
internal fun parseWechatMiniProgramPayload(signStr: String): WechatMiniProgramPayload {
  val payload = parseJsonObject(signStr, message = "微信签约 signStr 不是有效 JSON")
  val miniProgramPath = payload.requireJsonString(key = "miniprogram_path")
  val preEntrustwebId = payload.requireJsonString(key = "pre_entrustweb_id")
  val miniProgramUsername = payload.requireJsonString(key = "miniprogram_username")
  // getQueryParameter throws for opaque URIs, and the resulting null, like an absent parameter,
  // fails the equality check below.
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
 * Every field is required and trimmed, and timestamp stays a string because PayReq's field is a
 * string.
 */
internal fun parseWechatAppPayPayload(paraStr: String): WechatAppPayPayload {
  val payload = parseJsonObject(paraStr, message = "微信 APPPAY paraStr 不是有效 JSON")
  return WechatAppPayPayload(
    appId = payload.requireJsonString(key = "appid"),
    partnerId = payload.requireJsonString(key = "partnerid"),
    prepayId = payload.requireJsonString(key = "prepayid"),
    packageValue = payload.requireJsonString(key = "package"),
    nonceStr = payload.requireJsonString(key = "noncestr"),
    timestamp = payload.requireJsonString(key = "timestamp"),
    sign = payload.requireJsonString(key = "sign")
  )
}

/**
 * Only JSONException is mapped, and the caller's message identifies which payload was not valid
 * JSON.
 */
private fun parseJsonObject(raw: String, message: String): JSONObject {
  return try {
    JSONObject(raw)
  } catch (error: JSONException) {
    throw PayNativeInvalidPayloadException(message = message)
  }
}

/**
 * Missing keys and values that trim to nothing both fail with the key name in the message, and
 * accepted values lose surrounding spaces.
 */
private fun JSONObject.requireJsonString(key: String): String {
  return optString(key)
    .trim()
    .ifEmpty { null }
    ?: throw PayNativeInvalidPayloadException(message = "微信参数缺少 $key")
}
