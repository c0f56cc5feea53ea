// Stand-in for Expo's CodedException: the error, with its code, that a JavaScript caller receives.
package expo.modules.kotlin.exception

open class CodedException(
  val code: String,
  message: String?,
  cause: Throwable?,
) : Exception(message, cause) {
  constructor(message: String?) : this("ERR_UNEXPECTED", message, null)
}
