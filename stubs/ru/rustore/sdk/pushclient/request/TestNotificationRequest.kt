// Replacement for the push client's internals (served by no registry): a test push, as sent.
package ru.rustore.sdk.pushclient.request

data class TestNotificationRequest(
    val title: String?,
    val body: String?,
    val imgUrl: String?,
    val data: Map<String, String>,
)
