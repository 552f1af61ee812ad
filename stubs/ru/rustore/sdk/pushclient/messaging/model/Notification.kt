// Replacement for the push client's internals (served by no registry): a push's visible part.
package ru.rustore.sdk.pushclient.messaging.model

data class Notification(val title: String?, val body: String?, val imageUrl: String?)
