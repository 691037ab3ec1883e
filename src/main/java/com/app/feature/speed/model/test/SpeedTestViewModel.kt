/*
 * Runs one measurement per bind() on the IO dispatcher: a timed GET of /ping, then, only if that
 * answered, five POSTs of 512 KiB to /upload, publishing each result to that run's LiveData on the
 * main thread. viewModelScope stops the run when the ViewModel is cleared, though a network call
 * already under way is not interrupted.
 */
package com.app.feature.speed.model.test

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.core.AppHolder
import com.tj.camera.redbeauty.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** One published value of a run: type 3 latency in ms, 5 an upload sample in bytes/s, 6 the end. */
class SpeedSample(val type: Int, val data: Long)

/** Measures latency and upload speed against the speed-test server, one run per bind(). */
class SpeedTestViewModel : ViewModel() {
    /** A new LiveData for each run, so an observer of an earlier run sees nothing of this one. */
    var speedResult = MutableLiveData<SpeedSample?>()
        private set

    fun bind() {
        val result = MutableLiveData<SpeedSample?>()
        speedResult = result
        val server = System.getProperty("server.url") ?: AppHolder.getContext().getString(R.string.server_url)
        viewModelScope.launch(Dispatchers.IO) {
            val latency = try {
                // The elapsed time is rounded up to whole ms: 1,200,000 ns gives 2, and any
                // elapsed time gives at least 1, so 0 is left to mean the ping failed.
                val start = System.nanoTime()
                fetch("$server/ping")
                (System.nanoTime() - start + 999_999) / 1_000_000
            } catch (e: Exception) {
                0L
            }
            // Values are set on the main thread with value rather than postValue, so no sample is
            // merged into the next.
            withContext(Dispatchers.Main) { result.value = SpeedSample(3, latency) }
            var total = 0L
            var samples = 0
            if (latency > 0) {
                repeat(SAMPLES) {
                    // A failed sample, such as a timeout or an answer that is not a number, is
                    // skipped and left out of the average.
                    try {
                        val start = System.nanoTime()
                        val bytes = fetch("$server/upload", ByteArray(SAMPLE_BYTES)).trim().toLong()
                        // Bytes per second from the count the server reports: 524,288 bytes in
                        // 500,000,000 ns gives 1,048,576; maxOf keeps the divisor at least 1.
                        val speed = bytes * 1_000_000_000L / maxOf(1L, System.nanoTime() - start)
                        total += speed
                        samples++
                        withContext(Dispatchers.Main) { result.value = SpeedSample(5, speed) }
                    } catch (e: Exception) {
                    }
                }
            }
            // A run that measured nothing shows and records an upload of 0.
            if (samples == 0) withContext(Dispatchers.Main) { result.value = SpeedSample(5, 0) }
            // The end value averages only the samples that succeeded: 1000 and 3000 give 2000.
            withContext(Dispatchers.Main) { result.value = SpeedSample(6, if (samples > 0) total / samples else 0) }
        }
    }

    /** Sends body (as a POST) when there is one and gives the server's answer as text. */
    private fun fetch(url: String, body: ByteArray? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 5000
        try {
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val SAMPLES = 5
        private const val SAMPLE_BYTES = 512 * 1024
    }
}
