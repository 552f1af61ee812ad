// Replacement for the push client's internals (served by no registry): where the client logs.
package ru.rustore.sdk.pushclient.common.logger

interface Logger {
    fun info(message: String)

    fun warn(message: String)
}
