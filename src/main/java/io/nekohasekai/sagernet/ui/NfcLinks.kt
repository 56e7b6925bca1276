/*
 * Share links on NFC tags through the device's NfcAdapter. Links are written as one NDEF message
 * with a URI record for each link and read back from a tag's NDEF message. Both wait in reader
 * mode for the next tag the user holds to the device; on a device without an NFC adapter (or with
 * NFC off) the user is told so and nothing waits.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import io.nekohasekai.sagernet.ktx.readableMessage
import top.uwu.mikubox.R

object NfcLinks {

    private const val READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
        NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V

    /** The NDEF message that holds [links], one URI record each. */
    fun message(links: List<String>) = NdefMessage(links.map { NdefRecord.createUri(it) }.toTypedArray())

    /** The links of [message], one a line. */
    fun text(message: NdefMessage?): String =
        message?.records.orEmpty().mapNotNull { it.toUri()?.toString() }.joinToString("\n")

    /** Writes [links] on the next tag held to [activity]; [say] gets each message for the user. */
    fun write(activity: Activity, links: List<String>, say: (String) -> Unit) = awaitTag(activity, say) { tag ->
        val result = try {
            Ndef.get(tag)!!.use {
                it.connect()
                it.writeNdefMessage(message(links))
            }
            activity.getString(R.string.nfc_written)
        } catch (e: Exception) {
            activity.getString(R.string.nfc_failed, e.readableMessage)
        }
        activity.runOnUiThread { say(result) }
    }

    /** Reads the links of the next tag held to [activity] and hands them to [onText] on the main thread. */
    fun read(activity: Activity, say: (String) -> Unit, onText: (String) -> Unit) = awaitTag(activity, say) { tag ->
        try {
            val message = Ndef.get(tag)!!.use {
                it.connect()
                it.ndefMessage
            }
            val text = text(message)
            activity.runOnUiThread { onText(text) }
        } catch (e: Exception) {
            activity.runOnUiThread { say(activity.getString(R.string.nfc_failed, e.readableMessage)) }
        }
    }

    /** Hands the next tag to [onTag] (on the NFC thread), after asking the user to hold one. */
    private fun awaitTag(activity: Activity, say: (String) -> Unit, onTag: (Tag) -> Unit) {
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter == null || !adapter.isEnabled) {
            say(activity.getString(R.string.nfc_unavailable))
            return
        }
        say(activity.getString(R.string.nfc_hold_tag))
        adapter.enableReaderMode(activity, { tag ->
            activity.runOnUiThread { adapter.disableReaderMode(activity) }
            onTag(tag)
        }, READER_FLAGS, null)
    }
}
