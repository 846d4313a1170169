/*
 * Builder.build stores the handler in a companion field and starts the service with the url as an
 * extra. Each start downloads on its own thread and then stops itself by start id. The handler is
 * shared state: a newer build replaces it, and a finished download clears it only if it is still
 * the one it captured. Every download writes the same update.apk, overwriting the previous one.
 */
package com.seltanor.guadou.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.seltanor.guadou.version.Version_MsgWhat_Failed
import com.seltanor.guadou.version.Version_MsgWhat_Process
import com.seltanor.guadou.version.Version_MsgWhat_Success
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载安装包到 files 目录，进度(4)、失败(1)、完成(2，obj 为文件路径)发给 Builder 设置的 Handler
 */
class UpdateService : Service() {

    /**
     * Private constructor; instances come only from create(url).
     */
    class Builder private constructor(private val url: String) {
        private var handler: Handler? = null

        fun setHandler(handler: Handler?): Builder {
            this.handler = handler
            return this
        }

        fun build(context: Context) {
            // Kept in a static field, so the handler outlives the Builder and is read later on the
            // download thread.
            UpdateService.handler = handler
            context.startService(Intent(context, UpdateService::class.java).putExtra(EXTRA_URL, url))
        }

        companion object {
            @JvmStatic
            fun create(url: String) = Builder(url)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(EXTRA_URL)
        // A start without a url only stops this start id.
        if (url == null) {
            stopSelf(startId)
        } else {
            // Network work runs off the main thread; stopSelf(startId) stops the service only if
            // no newer start has arrived since.
            Thread {
                download(url)
                stopSelf(startId)
            }.start()
        }
        // Not restarted after being killed, so an interrupted download is not resumed.
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        // Captured once, so a later build swapping the handler does not redirect this download's
        // messages.
        val target = handler
        val apk = File(filesDir, "update.apk")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // -1 when the server sends no length; percent then stays 0 throughout.
            val total = connection.contentLength
            connection.inputStream.use { input ->
                FileOutputStream(apk).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastPercent = -1
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        // Long math keeps done * 100 from overflowing on large files; e.g.
                        // 5,000,000 of 20,000,000 bytes gives 25.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // Sends one message per percent change, at most 101 for a sized file,
                        // rather than one per 8 KB read.
                        if (percent != lastPercent) {
                            lastPercent = percent
                            target?.obtainMessage(Version_MsgWhat_Process, percent)?.sendToTarget()
                        }
                    }
                }
            }
            // Reached only after a full copy; any exception instead deletes the partial file and
            // sends the failure message.
            connection.disconnect()
            target?.obtainMessage(Version_MsgWhat_Success, apk.path)?.sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
            apk.delete()
            target?.obtainMessage(Version_MsgWhat_Failed)?.sendToTarget()
        }
        // Clears the shared handler only if no newer build replaced it, so a newer download keeps
        // its receiver.
        if (handler === target) handler = null
    }

    companion object {
        private const val EXTRA_URL = "url"
        private var handler: Handler? = null
    }
}
