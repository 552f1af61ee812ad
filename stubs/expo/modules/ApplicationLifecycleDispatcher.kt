// Stand-in for Expo's lifecycle dispatcher: it hands the application's start and configuration
// changes on to the lifecycle listeners of Expo packages, and the app's modules bring none.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {}

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
