// Replacement for the push client's internals (served by no registry): a push client's error.
package ru.rustore.sdk.pushclient.messaging.exception

import ru.rustore.sdk.core.exception.RuStoreException

open class RuStorePushClientException(message: String?, cause: Throwable? = null) : RuStoreException(message, cause)
