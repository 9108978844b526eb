/*
 * ViewModel that runs a speed test on a daemon thread. It times a small request, then streams a
 * download, posting a sample about every 200 ms and an average at the end. Each figure passes
 * through a main-thread Handler into LiveData, so observers get them in posting order.
 */
package appcore.speed.core.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import appcore.speed.core.SpeedResult
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/**
 * One speed run against the speed host (the JVM property "hostUrl.speed", which the stand-in
 * server sets): the delay of a small request (type 3), then a download sampled every 200 ms
 * (type 5) and its average (type 6), delivered in order on the main thread. A failed run ends
 * with an average of 0.
 */
class SpeedTester : ViewModel() {
    private val results = MutableLiveData<SpeedResult?>()
    private val main = Handler(Looper.getMainLooper())

    fun observe(): LiveData<SpeedResult?> = results

    /**
     * Call on the main thread, because the reset below uses setValue, which LiveData allows only
     * there.
     */
    fun start() {
        // A new observer must not see the end of the last run.
        results.value = null
        val host = System.getProperty("hostUrl.speed", "https://speed.app.example/")
        thread(isDaemon = true) {
            try {
                val begin = System.nanoTime()
                // The delay covers the whole request, connection setup included, converted from
                // nanoseconds to ms.
                URL(host + "speed/ping").readBytes()
                post(3, (System.nanoTime() - begin) / 1_000_000)
                val buffer = ByteArray(64 * 1024)
                var total = 0L
                var sample = 0L
                val start = System.nanoTime()
                var last = start
                URL(host + "speed/download").openStream().use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        total += n
                        sample += n
                        // A sample is posted once 200 ms have passed since the last one, and its
                        // byte counter then restarts.
                        if (System.nanoTime() - last >= 200_000_000) {
                            post(5, perSecond(sample, System.nanoTime() - last))
                            sample = 0
                            last = System.nanoTime()
                        }
                    }
                }
                val end = System.nanoTime()
                // Bytes read since the last sample are posted as a final sample before the
                // average.
                if (sample > 0) post(5, perSecond(sample, end - last))
                post(6, perSecond(total, end - start))
            } catch (e: IOException) {
                post(6, 0)
            }
        }
    }

    /**
     * Bytes times 10^9 over elapsed nanoseconds, so 1,048,576 bytes in 200,000,000 ns gives
     * 5,242,880 bytes/s. A zero interval counts as 1 ns.
     */
    private fun perSecond(bytes: Long, nanos: Long) = bytes * 1_000_000_000 / maxOf(nanos, 1)

    private fun post(type: Int, speed: Long) {
        main.post { results.value = SpeedResult(type, speed) }
    }
}
