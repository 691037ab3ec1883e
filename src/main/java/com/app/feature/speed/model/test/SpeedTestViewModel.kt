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
                val start = System.nanoTime()
                fetch("$server/ping")
                (System.nanoTime() - start + 999_999) / 1_000_000
            } catch (e: Exception) {
                0L
            }
            withContext(Dispatchers.Main) { result.value = SpeedSample(3, latency) }
            var total = 0L
            var samples = 0
            if (latency > 0) {
                repeat(SAMPLES) {
                    try {
                        val start = System.nanoTime()
                        val bytes = upload("$server/upload")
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
            withContext(Dispatchers.Main) { result.value = SpeedSample(6, if (samples > 0) total / samples else 0) }
        }
    }

    private fun fetch(url: String): Long {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 5000
        try {
            connection.inputStream.use { input ->
                val buffer = ByteArray(16 * 1024)
                var count = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) return count
                    count += read
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    /** Sends SAMPLE_BYTES to the server and gives the number of bytes it answers it received. */
    private fun upload(url: String): Long {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 5000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setFixedLengthStreamingMode(SAMPLE_BYTES)
        try {
            connection.outputStream.use { it.write(ByteArray(SAMPLE_BYTES)) }
            return connection.inputStream.bufferedReader().use { it.readText().trim().toLong() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val SAMPLES = 5
        private const val SAMPLE_BYTES = 512 * 1024
    }
}
