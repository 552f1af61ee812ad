// Stand-in for React Native's ReactHost. With no JS runtime here, it also lets a caller play JS's
// part: call a native module's function by name and receive the events that the modules send.
package com.facebook.react

import android.app.Activity

interface ReactHost {
  /** Names of the native modules that the host holds, in the order it created them. */
  val moduleNames: List<String>

  /** Receives each event a native module sends: module name, event name and payload. */
  var eventListener: ((module: String, event: String, payload: Any?) -> Unit)?

  fun onHostCreate(activity: Activity)

  fun onHostDestroy(activity: Activity)

  /** Calls a module's function as JS would; an async function gives back its promise. */
  fun call(module: String, function: String, vararg args: Any?): Any?
}
