// Replacement for the push client's internals (served by no registry): a push that arrived.
package ru.rustore.sdk.pushclient.messaging.model

data class RemoteMessage(
    val messageId: String,
    val notification: Notification?,
    val data: Map<String, String>,
)
