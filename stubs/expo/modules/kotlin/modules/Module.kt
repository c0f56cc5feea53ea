// Stand-in for Expo's Module and its definition DSL: a module names itself, declares its events,
// its create and destroy hooks and the functions that JavaScript may call.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Queues
import expo.modules.kotlin.records.Record
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.typeOf

@Suppress("FunctionName")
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
  // parameters. Each argument becomes the type that the lambda declares (see fromJs).
  inline fun <R, reified P0> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
    async(name) { body(fromJs<P0>(it[0])) }

  inline fun <R, reified P0, reified P1> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    async(name) { body(fromJs<P0>(it[0]), fromJs<P1>(it[1])) }

  inline fun <R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
    async(name) { body(fromJs<P0>(it[0]), fromJs<P1>(it[1]), fromJs<P2>(it[2])) }

  inline fun <R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3) -> R) =
    async(name) { body(fromJs<P0>(it[0]), fromJs<P1>(it[1]), fromJs<P2>(it[2]), fromJs<P3>(it[3])) }

  inline fun <R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5, reified P6, reified P7> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2, P3, P4, P5, P6, P7) -> R,
  ) = async(name) { body(fromJs<P0>(it[0]), fromJs<P1>(it[1]), fromJs<P2>(it[2]), fromJs<P3>(it[3]), fromJs<P4>(it[4]), fromJs<P5>(it[5]), fromJs<P6>(it[6]), fromJs<P7>(it[7])) }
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

  @PublishedApi
  internal fun async(name: String, body: suspend (Array<out Any?>) -> Any?) =
    AsyncFunctionComponent(body).also { functions[name] = it }

  internal fun build() = ModuleDefinitionData(checkNotNull(name), events, onCreate, onDestroy, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()

/**
 * JavaScript sends objects as maps: a map becomes the declared Record, built from its fields by
 * name, and a list of records element by element. Everything else passes through as it is.
 */
@PublishedApi
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T> fromJs(value: Any?): T = fromJs(value, typeOf<T>()) as T

@PublishedApi
internal fun fromJs(value: Any?, type: KType): Any? {
  val classifier = type.classifier as? KClass<*>
  return when {
    value is List<*> && classifier == List::class -> value.map { fromJs(it, type.arguments.single().type!!) }
    value is Map<*, *> && classifier != null && classifier.isSubclassOf(Record::class) ->
      classifier.primaryConstructor!!.let { constructor -> constructor.callBy(constructor.parameters.associateWith { fromJs(value[it.name], it.type) }) }
    else -> value
  }
}
