/*
 * A dialog that shows a share link as a QR code, drawn with ZXing, titled with the name of what
 * the link shares. The link and name travel in the arguments, so the dialog survives recreation.
 */
package io.nekohasekai.sagernet.widget

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.nekohasekai.sagernet.ktx.readableMessage

class QRCodeDialog() : DialogFragment() {

    constructor(link: String, name: String) : this() {
        arguments = bundleOf(KEY_LINK to link, KEY_NAME to name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val link = args.getString(KEY_LINK).orEmpty()
        val builder = MaterialAlertDialogBuilder(requireContext()).setTitle(args.getString(KEY_NAME))
        // A link ZXing cannot encode (an empty one, or one too long for a QR code) shows the
        // reason instead of a picture.
        try {
            val size = (resources.displayMetrics.density * 260).toInt()
            val image = ImageView(requireContext()).apply {
                setImageBitmap(qrCodeBitmap(link, size))
                contentDescription = link
                val pad = size / 13
                setPadding(pad, pad, pad, pad)
            }
            builder.setView(image)
        } catch (e: Exception) {
            builder.setMessage(e.readableMessage)
        }
        return builder.setPositiveButton(android.R.string.ok, null).create()
    }

    private companion object {
        const val KEY_LINK = "link"
        const val KEY_NAME = "name"
    }
}

/** Draws [text] as a QR code of at least [size] pixels a side, black modules on white. */
private fun qrCodeBitmap(text: String, size: Int): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    val width = matrix.width
    val pixels = IntArray(width * matrix.height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, width, matrix.height, Bitmap.Config.ARGB_8888)
}
