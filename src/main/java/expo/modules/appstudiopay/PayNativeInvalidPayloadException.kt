/*
 * Raised for blank or malformed payloads, always with PAY_NATIVE_INVALID_PAYLOAD and no cause.
 */
package expo.modules.appstudiopay

import expo.modules.kotlin.exception.CodedException

internal class PayNativeInvalidPayloadException(
  message: String
) : CodedException(
  PAY_NATIVE_INVALID_PAYLOAD,
  message,
  null
)
