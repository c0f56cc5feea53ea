/*
 * Raised when Alipay returns no usable resultStatus, with a fixed code and message and no cause.
 */
package expo.modules.appstudiopay

import expo.modules.kotlin.exception.CodedException

internal class PayNativeInvalidResultException : CodedException(
  PAY_NATIVE_INVALID_RESULT,
  "支付宝 SDK 同步返回无效",
  null
)
