/*
 * The proxy core's log file ("neko.log" in the app's cache directory): reading its tail for the
 * log page and sharing it with another app.
 */
package moe.landaro.nb4a.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import io.nekohasekai.sagernet.SagerNet
import java.io.File
import java.io.RandomAccessFile

object SendLog {

    /** The file the core writes its log to; clearing the cache keeps it. */
    @JvmStatic
    val nekoLogFile: File get() = File(SagerNet.application.cacheDir, "neko.log")

    /** The last [maxBytes] bytes of the log file (all of it when shorter); empty when there is none. */
    fun getNekoLog(maxBytes: Long): ByteArray {
        val file = nekoLogFile
        if (!file.exists()) return ByteArray(0)
        RandomAccessFile(file, "r").use { raf ->
            val length = raf.length()
            val start = (length - maxBytes).coerceAtLeast(0)
            val bytes = ByteArray((length - start).toInt())
            raf.seek(start)
            raf.readFully(bytes)
            return bytes
        }
    }

    /**
     * Offers the log file to another app: an ACTION_SEND chooser titled [title], the file given
     * as a content URI of the app's FileProvider with read permission.
     */
    fun sendLog(context: Context, title: String) {
        val file = nekoLogFile
        if (!file.exists()) file.createNewFile()
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.cache", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, title))
    }
}
