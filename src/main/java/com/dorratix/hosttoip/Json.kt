/*
 * The body of a lookup service's reply, kept as the text it came as.
 */
package com.dorratix.hosttoip

/** A reply body; [toString] gives its text unchanged. */
class Json(private val text: String) {
    override fun toString() = text
}
