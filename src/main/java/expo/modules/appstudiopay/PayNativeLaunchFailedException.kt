/*
 * Wraps an SDK launch error as its cause, and the WeChat callers override the default Alipay
 * message.
 */
package expo.modules.appstudiopay

import expo.modules.kotlin.exception.CodedException

internal class PayNativeLaunchFailedException(
  cause: Throwable,
  message: String = "支付宝 SDK 拉起失败"
) : CodedException(
  PAY_NATIVE_LAUNCH_FAILED,
  message,
  cause
)
