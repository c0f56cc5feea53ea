// Stand-in for Expo's Module and its definition DSL: a module names itself, declares its events,
// its create and destroy hooks and the functions that JavaScript may call.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Queues

@Suppress("FunctionName", "UNCHECKED_CAST")
abstract class Module {
  lateinit var appContext: AppContext
    internal set
  internal lateinit var definitionData: ModuleDefinitionData

  abstract fun definition(): ModuleDefinitionData

  /** Events that the definition does not declare never reach JavaScript. */
  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    if (name in definitionData.events) appContext.emit(name, body)
  }

  // The typed forms are extensions, so that the builder's own form wins for a lambda without
  // parameters.
  fun <R, P0> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0) -> R) =
    async(name) { body(it[0] as P0) }

  fun <R, P0, P1> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0, P1) -> R) =
    async(name) { body(it[0] as P0, it[1] as P1) }

  fun <R, P0, P1, P2> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0, P1, P2) -> R) =
    async(name) { body(it[0] as P0, it[1] as P1, it[2] as P2) }

  fun <R, P0, P1, P2, P3> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0, P1, P2, P3) -> R) =
    async(name) { body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3) }

  fun <R, P0, P1, P2, P3, P4, P5, P6, P7> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    body: (P0, P1, P2, P3, P4, P5, P6, P7) -> R,
  ) = async(name) { body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3, it[4] as P4, it[5] as P5, it[6] as P6, it[7] as P7) }
}

open class FunctionComponent(internal val body: suspend (Array<out Any?>) -> Any?)

class AsyncFunctionComponent(body: suspend (Array<out Any?>) -> Any?) : FunctionComponent(body) {
  internal var queue = Queues.DEFAULT

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }
}

class ModuleDefinitionData(
  val name: String,
  val events: Set<String>,
  val onCreate: (() -> Unit)?,
  val onDestroy: (() -> Unit)?,
  val functions: Map<String, FunctionComponent>,
)

class AsyncFunctionBuilder(internal val builder: ModuleDefinitionBuilder, internal val name: String)

@Suppress("FunctionName")
class ModuleDefinitionBuilder {
  private var name: String? = null
  private val events = mutableSetOf<String>()
  private var onCreate: (() -> Unit)? = null
  private var onDestroy: (() -> Unit)? = null
  private val functions = mutableMapOf<String, FunctionComponent>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun <R> Function(name: String, body: () -> R) {
    functions[name] = FunctionComponent { body() }
  }

  fun AsyncFunction(name: String) = AsyncFunctionBuilder(this, name)

  fun <R> AsyncFunction(name: String, body: () -> R) = async(name) { body() }

  internal fun async(name: String, body: suspend (Array<out Any?>) -> Any?) =
    AsyncFunctionComponent(body).also { functions[name] = it }

  internal fun build() = ModuleDefinitionData(checkNotNull(name), events, onCreate, onDestroy, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
