// Stand-in for React Native's ReactActivityDelegate: starts the application's React host with the
// activity and stops it when the activity is destroyed.
package com.facebook.react

import android.os.Bundle

open class ReactActivityDelegate(
  private val activity: ReactActivity?,
  open val mainComponentName: String?,
) {
  open val reactHost: ReactHost?
    get() = (activity?.application as? ReactApplication)?.reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    activity?.let { reactHost?.onHostCreate(it) }
  }

  open fun onDestroy() {
    activity?.let { reactHost?.onHostDestroy(it) }
  }
}
