// Replacement for the push client's internals (served by no registry): the app's messaging
// service, which turns each delivery intent of the replacement into a callback.
package ru.rustore.sdk.pushclient.messaging.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.Notification
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage

abstract class RuStoreMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onDeletedMessages() {}

    open fun onError(errors: List<RuStorePushClientException>) {}

    override fun onBind(intent: Intent?): IBinder? = null

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val token = intent?.getStringExtra(EXTRA_TOKEN)
        val messageId = intent?.getStringExtra(EXTRA_MESSAGE_ID)
        if (token != null) {
            onNewToken(token)
        } else if (messageId != null) {
            val title = intent.getStringExtra(EXTRA_TITLE)
            val body = intent.getStringExtra(EXTRA_BODY)
            val notification =
                if (title != null || body != null) Notification(title, body, intent.getStringExtra(EXTRA_IMAGE_URL)) else null
            val data = intent.getSerializableExtra(EXTRA_DATA) as? Map<String, String> ?: emptyMap()
            onMessageReceived(RemoteMessage(messageId, notification, data))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION = "ru.rustore.sdk.pushclient.MESSAGING_EVENT"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_MESSAGE_ID = "messageId"
        const val EXTRA_TITLE = "title"
        const val EXTRA_BODY = "body"
        const val EXTRA_IMAGE_URL = "imageUrl"
        const val EXTRA_DATA = "data"
    }
}
