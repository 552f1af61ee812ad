// Stand-in for React Native's ReactActivityDelegate: starts the application's React host with the
// activity and stops it when the activity is destroyed.
package com.facebook.react

import android.os.Bundle

open class ReactActivityDelegate(
  private val activity: ReactActivity,
  open val mainComponentName: String?,
) {
  private val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    reactHost.onHostCreate(activity)
  }

  open fun onDestroy() {
    reactHost.onHostDestroy(activity)
  }
}
