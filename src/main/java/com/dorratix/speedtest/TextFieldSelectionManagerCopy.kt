/*
 * Copies a text field's selected text to the clipboard and, by default, collapses the selection to
 * its end and hides the handles. The suppression lets the file use Compose foundation members that
 * are otherwise internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dorratix.speedtest

import androidx.compose.foundation.internal.toClipEntry
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.getSelectedText

internal suspend fun TextFieldSelectionManager.copy(cancelSelection: Boolean = true) {
    var selectedText: AnnotatedString? = null
    // With a collapsed selection, selectedText stays null, so the clipboard is left untouched.
    if (!value.selection.collapsed) {
        selectedText = value.getSelectedText()
        if (cancelSelection) {
            // Collapse the selection to its end after copying
            val newCursorOffset = value.selection.max
            onValueChange(
                TextFieldValue(
                    annotatedString = value.annotatedString,
                    selection = TextRange(newCursorOffset, newCursorOffset)
                )
            )
            handleState = HandleState.None
        }
    }
    if (selectedText != null) {
        this.clipboard?.setClipEntry(selectedText.toClipEntry())
    }
}
