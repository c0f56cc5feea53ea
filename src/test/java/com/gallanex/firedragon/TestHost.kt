package com.gallanex.firedragon

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import expo.modules.NativeModulesProxy
import expo.modules.kotlin.exception.CodedException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import org.robolectric.Shadows.shadowOf

/** The app's host, as MainApplication builds it. */
fun host(): ReactHost = (RuntimeEnvironment.getApplication() as ReactApplication).reactHost

/** Calls an Expo module's function as JavaScript does. */
fun callExpo(module: String, function: String, vararg args: Any?): CompletableFuture<Any?> =
  (host().nativeModules.getValue("NativeUnimoduleProxy") as NativeModulesProxy).callFunction(module, function, *args)

/** Device events, in the order JavaScript hears them. */
fun recordEvents(): MutableList<Pair<String, Map<String, Any?>?>> =
  mutableListOf<Pair<String, Map<String, Any?>?>>().also { events ->
    host().reactContext.deviceEventListeners += { name, body -> synchronized(events) { events += name to body } }
  }

/** Waits for a JS promise, running the main looper meanwhile; a rejection is thrown. */
fun <T> CompletableFuture<T>.await(timeoutMillis: Long = 20_000): T {
  val deadline = System.currentTimeMillis() + timeoutMillis
  while (!isDone) {
    check(System.currentTimeMillis() < deadline) { "promise did not settle" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(2)
  }
  return try {
    get()
  } catch (error: ExecutionException) {
    throw error.cause!!
  }
}

/** The CodedException that a JS promise rejects with. */
fun CompletableFuture<*>.rejection(): CodedException =
  try {
    await()
    throw AssertionError("expected a rejection")
  } catch (error: CodedException) {
    error
  }
