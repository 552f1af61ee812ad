package expo.modules.rustorepush

import android.app.Application
import android.util.Log

import ru.rustore.sdk.pushclient.RuStorePushClient

/**
 * Инициализация RuStore Push SDK.
 */
object RuStorePushInitializer {
  private const val LOG_TAG = "LannotroRuStorePush"

  @Volatile
  var isInitialized: Boolean = false
    private set

  /**
   * Идемпотентно инициализирует SDK. Никогда не бросает: при ошибке/пустом id пишет в
   * лог и остаётся неинициализированным.
   */
  @JvmStatic
  fun init(application: Application, projectId: String) {
    // After success, repeated calls do nothing; a blank id or a failure leaves a later retry
    // possible.
    if (isInitialized) return
    if (projectId.isBlank()) {
      Log.w(LOG_TAG, "projectId пуст — push отключён")
      return
    }
    try {
      RuStorePushClient.init(application, projectId)
      // Set only after init returns, so a throw leaves the flag false.
      isInitialized = true
      Log.i(LOG_TAG, "RuStorePushClient инициализирован")
    } catch (t: Throwable) {
      Log.e(LOG_TAG, "не удалось инициализировать RuStorePushClient", t)
    }
  }
}
