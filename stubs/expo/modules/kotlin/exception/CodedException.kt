// Stand-in for Expo's CodedException: the error that a module's promise is rejected with.
package expo.modules.kotlin.exception

open class CodedException(message: String?, cause: Throwable? = null) : Exception(message, cause)
