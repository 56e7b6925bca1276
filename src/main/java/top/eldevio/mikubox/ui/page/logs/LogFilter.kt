/*
 * The level filters of the log page, one chip each, in the order the chips are shown.
 */
package top.eldevio.mikubox.ui.page.logs

/** A level filter of the log page; [label] is the text of its chip. */
enum class LogFilter(val label: String) {
    ALL("All"),
    INFO("Info"),
    WARN("Warning"),
    ERROR("Error"),
}
