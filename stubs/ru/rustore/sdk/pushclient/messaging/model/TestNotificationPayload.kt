// Replacement for the push client's internals (served by no registry): a test push to send.
package ru.rustore.sdk.pushclient.messaging.model

data class TestNotificationPayload(
    val title: String?,
    val body: String?,
    val imgUrl: String?,
    val data: Map<String, String>,
)
