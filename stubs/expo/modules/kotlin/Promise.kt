// Stand-in for Expo's promise: settles once, and its caller waits on it as JS's await would.
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class Promise {
  private val settled = CompletableFuture<Any?>()

  fun resolve(value: Any?) {
    settled.complete(value)
  }

  fun reject(exception: CodedException) {
    settled.completeExceptionally(exception)
  }

  /** The resolved value; a rejection is thrown as its exception. */
  fun await(timeoutSeconds: Long = 5): Any? =
    try {
      settled.get(timeoutSeconds, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
      throw e.cause ?: e
    }
}
