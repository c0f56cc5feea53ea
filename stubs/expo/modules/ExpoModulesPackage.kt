// Stand-in for Expo's modules package and its native proxy: it creates each Expo module (running
// OnCreate) and lets a caller do what JavaScript does: call a module's function by name and get its
// result or its CodedException. An AsyncFunction answers through a future, like a JS promise.
package expo.modules

import android.os.Handler
import android.os.Looper
import com.facebook.react.NativeModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Queues
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.AsyncFunctionComponent
import expo.modules.kotlin.modules.Module
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The module classes are passed in here, whereas Expo finds them through its generated package
 * list.
 */
class ExpoModulesPackage(private val moduleClasses: List<Class<out Module>>) : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(NativeModulesProxy(AppContext(reactContext), moduleClasses))
}

class NativeModulesProxy(appContext: AppContext, moduleClasses: List<Class<out Module>>) : NativeModule {
  private val mainDispatcher = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
  private val scope = CoroutineScope(
    SupervisorJob() + Executors.newSingleThreadExecutor { Thread(it, "expo.modules.AsyncFunctionQueue").apply { isDaemon = true } }
      .asCoroutineDispatcher())

  val modules: Map<String, Module> = moduleClasses.map { type ->
    type.getDeclaredConstructor().newInstance().also {
      it.appContext = appContext
      it.definitionData = it.definition()
    }
  }.associateBy { it.definitionData.name }

  /**
   * Only OnCreate runs in this proxy. Nothing here invokes OnDestroy, which Expo calls when the
   * app context is torn down.
   */
  init {
    modules.values.forEach { it.definitionData.onCreate?.invoke() }
  }

  override fun getName() = "NativeUnimoduleProxy"

  fun callFunction(module: String, function: String, vararg args: Any?): CompletableFuture<Any?> {
    val result = CompletableFuture<Any?>()
    val component = modules[module]?.definitionData?.functions?.get(function)
    if (component == null) {
      result.completeExceptionally(CodedException("ERR_FUNCTION_NOT_FOUND", "$module.$function", null))
    } else if (component !is AsyncFunctionComponent) {
      settle(result) { runBlocking { component.body(args) } }
    } else {
      scope.launch(if (component.queue == Queues.MAIN) mainDispatcher else EmptyCoroutineContext) {
        settle(result) { component.body(args) }
      }
    }
    return result
  }

  private inline fun settle(result: CompletableFuture<Any?>, body: () -> Any?) {
    try {
      result.complete(body())
    } catch (error: CodedException) {
      result.completeExceptionally(error)
    } catch (error: Throwable) {
      result.completeExceptionally(CodedException("ERR_UNEXPECTED", error.toString(), error))
    }
  }
}
