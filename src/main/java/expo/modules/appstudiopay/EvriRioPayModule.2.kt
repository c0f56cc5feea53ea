package expo.modules.appstudiopay

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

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

      val activity = appContext.currentActivity
      // The SDK needs a foreground activity; without one the call fails as unavailable.
      if (activity == null) {
        throw PayNativeUnavailableException()
      }

      val payResult = try {
        // payV2 blocks until the Alipay flow finishes, so it runs off the calling thread on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
          PayTask(activity).payV2(orderString, true)
        }
      } catch (cancellationException: CancellationException) {
        throw cancellationException
      } catch (throwable: Throwable) {
        throw PayNativeLaunchFailedException(throwable)
      }

      // A missing, empty or whitespace-only resultStatus is rejected as an invalid result rather
      // than returned.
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

      val payload = parseWechatMiniProgramPayload(payloadJson)
      val request = WXLaunchMiniProgram.Req().apply {
        userName = payload.miniProgramUsername
        path = payload.miniProgramPath
        // Always targets the release build of the mini program.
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

      // The app id comes from the parsed payload here, unlike the mini-program call, which takes
      // it as an argument.
      val errCode = launchWechatRequest(activity, payload.appId, request)
      mapOf("errCode" to errCode)
    }
  }
}
