// Stand-in for Expo's module definition DSL: a module's name, events, functions and lifecycle.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise

class ModuleDefinitionData(
  val name: String,
  val events: List<String>,
  val functions: Map<String, (Array<out Any?>) -> Any?>,
  val onCreate: (() -> Unit)?,
  val onDestroy: (() -> Unit)?,
)

class ModuleDefinitionBuilder {
  private var name = ""
  private val events = mutableListOf<String>()
  @PublishedApi internal val functions = LinkedHashMap<String, (Array<out Any?>) -> Any?>()
  private var onCreate: (() -> Unit)? = null
  private var onDestroy: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  inline fun <reified P0, reified P1> Function(name: String, crossinline body: (P0, P1) -> Any?) {
    functions[name] = { args -> body(argument(args[0]), argument(args[1])) }
  }

  /** JS calls it and gets the promise back at once; the body settles it. */
  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    functions[name] = { Promise().also(body) }
  }

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun build() = ModuleDefinitionData(name, events, functions, onCreate, onDestroy)
}

/** JS numbers arrive as doubles; a function's argument gets the number type that it declares. */
@PublishedApi
internal inline fun <reified T> argument(value: Any?): T =
  when (T::class) {
    Long::class -> (value as Number).toLong()
    Float::class -> (value as Number).toFloat()
    else -> value
  } as T

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
