/*
 * Sets up the React Native runtime for the app process. onCreate chooses the new-architecture
 * release level, loads React Native, notifies Expo lifecycle listeners and starts the RuStore push
 * SDK. The React host is built through Expo's factory from the autolinked package list, and
 * configuration changes are passed on to Expo's dispatcher.
 */
package app.lannotro

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory
import expo.modules.rustorepush.RuStorePushInitializer

class MainApplication : Application(), ReactApplication {

  /**
   * Built on first access and then reused; apply returns the same list, so any module added in the
   * block joins the autolinked ones.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          // Здесь можно добавить ручные RN-модули
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel =
      try {
        // "stable" upper-cases to STABLE; if valueOf finds no such constant, the catch falls back
        // to the same level.
        ReleaseLevel.valueOf("stable".uppercase())
      } catch (e: IllegalArgumentException) {
        ReleaseLevel.STABLE
      }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
    // Инициализация пуш-SDK RuStore.
    RuStorePushInitializer.init(this, "YOUR_RUSTORE_PROJECT_ID")
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
