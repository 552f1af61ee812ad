// Stand-in for Expo's Module: a native module that the React host creates and JS calls.
package expo.modules.kotlin.modules

import android.os.Bundle
import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Bundle?) = appContext.sendEvent(name, body)

  fun sendEvent(name: String, body: Map<String, Any?>?) = appContext.sendEvent(name, body)
}
