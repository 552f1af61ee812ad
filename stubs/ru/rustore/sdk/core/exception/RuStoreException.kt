// Replacement for the RuStore SDK core (served by no registry): its base error.
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {
    constructor(cause: Throwable) : this(cause.message, cause)
}
