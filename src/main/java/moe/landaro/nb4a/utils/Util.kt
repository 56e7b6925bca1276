/*
 * Base64 for the backup file: URL-safe text without padding or line breaks, read back in either
 * alphabet.
 */
package moe.landaro.nb4a.utils

import android.util.Base64

object Util {

    /** [data] as URL-safe Base64 ('-' and '_'), without padding or line breaks. */
    @JvmStatic
    fun b64EncodeUrlSafe(data: ByteArray): String =
        Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    /**
     * The bytes of Base64 [text] in the URL-safe or the standard alphabet, padded or not.
     * @throws IllegalArgumentException when the text is not Base64.
     */
    @JvmStatic
    fun b64Decode(text: String): ByteArray =
        Base64.decode(text.trim().replace('+', '-').replace('/', '_'), Base64.URL_SAFE or Base64.NO_WRAP)
}
