// Stand-in for Expo's React host: when an activity starts it, it creates the app's Expo modules
// (expo.modules.ExpoModulesPackageList) with the app's context and the activity, runs their
// OnCreate, and runs their OnDestroy when the activity is destroyed. A caller plays JS's part.
package expo.modules

import android.app.Activity
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.ModuleDefinitionData

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    ExpoReactHost(context)
}

private class ExpoReactHost(private val context: Context) : ReactHost {
  private val modules = LinkedHashMap<String, ModuleDefinitionData>()

  override val moduleNames get() = modules.keys.toList()

  override var eventListener: ((module: String, event: String, payload: Any?) -> Unit)? = null

  override fun onHostCreate(activity: Activity) {
    for (type in ExpoModulesPackageList.getModulesList()) {
      val module = type.getDeclaredConstructor().newInstance()
      val definition = module.definition()
      module.appContext = AppContext(context, activity) { event, payload ->
        // Only the events that a module declares reach JS.
        if (event in definition.events) eventListener?.invoke(definition.name, event, payload)
      }
      modules[definition.name] = definition
      definition.onCreate?.invoke()
    }
  }

  override fun onHostDestroy(activity: Activity) {
    modules.values.forEach { it.onDestroy?.invoke() }
    modules.clear()
  }

  override fun call(module: String, function: String, vararg args: Any?): Any? {
    val definition = modules[module] ?: throw IllegalArgumentException("no module $module")
    val body = definition.functions[function]
      ?: throw IllegalArgumentException("no function $module.$function")
    return body(args)
  }
}
