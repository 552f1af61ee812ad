// Stand-in for Expo's AppContext: what a module sees of the app, and where its events go.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(
  val reactContext: Context?,
  val currentActivity: Activity?,
  internal val sendEvent: (name: String, body: Any?) -> Unit,
)
