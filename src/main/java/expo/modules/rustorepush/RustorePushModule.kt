/*
 * Bridges RuStore push to JavaScript as the RustorePush Expo module. While the module exists it is
 * attached to PushEventBus, and emit forwards an event name and payload to JS. Token calls first
 * check RuStorePushInitializer and reject at once when it is not initialized; otherwise the
 * RuStorePushClient task listeners settle the promise.
 */
package expo.modules.rustorepush

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import ru.rustore.sdk.pushclient.RuStorePushClient

/**
 * Expo Module для RuStore Push (Android-сторона).
 *
 * Отдаёт в JS 4 события: "onNewToken" / "onMessageReceived" /
 * "onDeletedMessages" / "onPushError".
 */
class RustorePushModule : Module() {

  /**
   * Отправляет событие с данными в JS.
   */
  fun emit(event: String, payload: Map<String, Any?>) {
    sendEvent(event, payload)
  }

  override fun definition() = ModuleDefinition {
    Name("RustorePush")

    Events(
        "onNewToken",
        "onMessageReceived",
        "onDeletedMessages",
        "onPushError",
    )

    // Attach and detach are paired, so the bus is given this instance only between create and
    // destroy.
    OnCreate { PushEventBus.attach(this@RustorePushModule) }
    OnDestroy { PushEventBus.detach(this@RustorePushModule) }

    Function("isAvailable") {
      RuStorePushInitializer.isInitialized
    }

    AsyncFunction("getToken") { promise: Promise ->
      if (!RuStorePushInitializer.isInitialized) {
        promise.reject(PushNotInitializedException())
        // The return skips the client call, so a promise that was already rejected is not settled
        // again by the listeners.
        return@AsyncFunction
      }
      RuStorePushClient.getToken()
          .addOnSuccessListener { token -> promise.resolve(token) }
          .addOnFailureListener { error -> promise.reject(PushTokenException(error)) }
    }

    AsyncFunction("deleteToken") { promise: Promise ->
      if (!RuStorePushInitializer.isInitialized) {
        promise.reject(PushNotInitializedException())
        return@AsyncFunction
      }
      RuStorePushClient.deleteToken()
          .addOnSuccessListener { promise.resolve(null) }
          .addOnFailureListener { error -> promise.reject(PushTokenException(error)) }
    }
  }
}
