/*
 * create stores the block, doOnError and doOnDispose store handlers, and subscribe starts a new
 * thread that catches any Throwable with runCatching and posts the outcome to the main looper.
 */
package app.common.util

import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

/**
 * Runs the block on a background thread once subscribed, and delivers its value or its error on the
 * main thread, so handlers attached right after subscribe are in place.
 */
class BackgroundTask<T> private constructor(private val block: () -> T) {
    private var onError: (Throwable) -> Unit = {}
    private var onDispose: () -> Unit = {}

    /**
     * Each call starts another thread and runs the block again; without doOnError a failure is
     * dropped.
     */
    fun subscribe(onSuccess: (T) -> Unit) {
        thread {
            val outcome = runCatching(block)
            Handler(Looper.getMainLooper()).post { outcome.fold(onSuccess, onError) }
        }
    }

    fun doOnDispose(action: () -> Unit) {
        onDispose = action
    }

    fun doOnError(action: (Throwable) -> Unit) {
        onError = action
    }

    companion object {
        fun <T> create(block: () -> T) = BackgroundTask(block)
    }
}
