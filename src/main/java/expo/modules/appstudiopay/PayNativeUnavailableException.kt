/*
 * Raised when there is no current activity, and the message takes a default unless the caller
 * passes one.
 */
package expo.modules.appstudiopay

import expo.modules.kotlin.exception.CodedException

internal class PayNativeUnavailableException(
  message: String = "支付原生模块不可用"
) : CodedException(
  PAY_NATIVE_UNAVAILABLE,
  message,
  null
)
