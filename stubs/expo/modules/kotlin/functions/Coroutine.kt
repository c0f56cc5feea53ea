// Stand-in for Expo's Coroutine: an AsyncFunction whose body suspends.
package expo.modules.kotlin.functions

import expo.modules.kotlin.modules.AsyncFunctionBuilder

/**
 * Casts arguments without converting them, unlike Expo's converters.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
infix fun <R, P0> AsyncFunctionBuilder.Coroutine(body: suspend (P0) -> R) =
  builder.async(name) { body(it[0] as P0) }

@Suppress("FunctionName", "UNCHECKED_CAST")
infix fun <R, P0, P1> AsyncFunctionBuilder.Coroutine(body: suspend (P0, P1) -> R) =
  builder.async(name) { body(it[0] as P0, it[1] as P1) }
