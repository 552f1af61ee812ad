// Replacement for the RuStore SDK core (served by no registry): a result that arrives later. It
// settles once; a listener added after that runs at once.
package ru.rustore.sdk.core.tasks

class Task<T> private constructor() {
    private var result: Result<T>? = null
    private val listeners = mutableListOf<(Result<T>) -> Unit>()

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = whenDone { it.onSuccess(listener) }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> = whenDone { it.onFailure(listener) }

    private fun whenDone(listener: (Result<T>) -> Unit): Task<T> {
        val done = synchronized(this) {
            if (result == null) listeners += listener
            result
        }
        done?.let(listener)
        return this
    }

    private fun settle(settled: Result<T>) {
        val pending = synchronized(this) {
            if (result != null) return
            result = settled
            listeners.toList().also { listeners.clear() }
        }
        pending.forEach { it(settled) }
    }

    class ResultProvider<T> internal constructor(private val task: Task<T>) {
        fun setTaskSuccessResult(value: T) = task.settle(Result.success(value))

        fun setTaskErrorResult(error: Throwable) = task.settle(Result.failure(error))
    }

    companion object {
        fun <T> create(): Pair<Task<T>, ResultProvider<T>> = Task<T>().let { it to ResultProvider(it) }
    }
}
