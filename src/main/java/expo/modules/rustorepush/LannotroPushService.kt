/*
 * Receives RuStore push SDK callbacks as a RuStoreMessagingService subclass and forwards each one
 * to PushEventBus as a named event with a map payload. Every callback first writes a logcat line
 * under one tag and then emits. The event names live in the companion object, so listeners can
 * match them. The raw token reaches logcat only when the app's debuggable flag is set.
 */
package expo.modules.rustorepush

import android.content.pm.ApplicationInfo
import android.util.Log
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.Notification
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService

/**
 * Сервис RuStore SDK: принимает push-токен и сообщения и пересылает их
 * через [PushEventBus]. Класс — наша обёртка над [RuStoreMessagingService].
 */
class LannotroPushService : RuStoreMessagingService() {

    // Сам push-токен пишем в logcat только на debug-сборках —
    // на релизной сборке он не должен всплывать в общем логе.
    private val isDebuggable: Boolean by lazy {
        // Tests the FLAG_DEBUGGABLE bit of the app flags. Because the property is lazy,
        // applicationInfo is not read until a callback first uses it, and the result is then kept.
        applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    override fun onNewToken(token: String) {
        Log.i(LOG_TAG, "получен новый push-токен")
        if (isDebuggable) Log.d(LOG_TAG, "push-токен (только debug): $token")
        PushEventBus.emit(EVENT_NEW_TOKEN, mapOf("token" to token))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val messageId = message.messageId
        val notification: Notification? = message.notification
        Log.i(
            LOG_TAG,
            "push доставлен: id=$messageId title=${notification?.title}",
        )
        // Title and body are null when the message has no notification part; data is passed
        // through as the SDK gives it.
        PushEventBus.emit(
            EVENT_MESSAGE,
            mapOf(
                "messageId" to message.messageId,
                "title" to message.notification?.title,
                "body" to message.notification?.body,
                "data" to message.data,
            ),
        )
    }

    override fun onDeletedMessages() {
        Log.w(LOG_TAG, "часть сообщений не доставлена")
        PushEventBus.emit(EVENT_DELETED, emptyMap())
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        errors.forEach { Log.e(LOG_TAG, "ошибка push-клиента", it) }
        PushEventBus.emit(
            EVENT_ERROR,
            mapOf("messages" to errors.map { it.message ?: "unknown" }),
        )
    }

    companion object {
        private const val LOG_TAG = "LannotroRuStorePush"

        // Имена событий, отправляемых через PushEventBus.
        const val EVENT_NEW_TOKEN = "onNewToken"
        const val EVENT_MESSAGE = "onMessageReceived"
        const val EVENT_DELETED = "onDeletedMessages"
        const val EVENT_ERROR = "onPushError"
    }
}
