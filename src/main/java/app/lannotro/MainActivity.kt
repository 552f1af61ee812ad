package app.lannotro

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme must be set before super.onCreate so it applies to the views created there.
    setTheme(R.style.AppTheme)

    super.onCreate(null)  // сохранённое состояние не восстанавливаем
  }

  /**
   * Must match the app name registered on the JS side.
   */
  override fun getMainComponentName(): String = "main"

  // Делегат React Native оборачивается в ReactActivityDelegateWrapper для поддержки expo-модулей.
  override fun createReactActivityDelegate(): ReactActivityDelegate =
    ReactActivityDelegateWrapper(
      this, true,
      object : DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled) {}
    )

  /**
   * Reached when JS did not handle the back press.
   */
  override fun invokeDefaultOnBackPressed() {
    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
      // До Android 11 включительно back сворачивает задачу вместо закрытия Activity;
      // если свернуть не удалось — поведение по умолчанию.
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
    } else {
      super.invokeDefaultOnBackPressed()
    }
  }
}
