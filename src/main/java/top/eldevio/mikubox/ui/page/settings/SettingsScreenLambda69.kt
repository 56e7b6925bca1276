/*
 * Turns raw input from a slider or a text dialog into a call on one SettingsScreenCallbacks
 * setter, chosen by variant. Slider variants take a Float and round it; dialog variants take a
 * String and parse it as an Int. The value is cast to the type its variant expects, so a value of
 * the wrong type throws ClassCastException.
 */
package top.eldevio.mikubox.ui.page.settings

import kotlin.math.roundToInt

/**
 * Value handler for a settings control; [variant] selects which callback receives the value.
 */
class SettingsScreenLambda69(
    val callbacks: SettingsScreenCallbacks,
    val variant: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (variant) {
            // Rounds to the nearest whole number and clamps to 0..25: 12.6 becomes 13, and 30.2
            // becomes 25.
            0 -> {
                val floatValue = value as Float
                callbacks.onSetBlurBottomRadius.invoke(floatValue.roundToInt().coerceIn(0, 25))
            }
            // Uses the same rounding, clamped to 0..100: -3.0 becomes 0.
            1 -> {
                val floatValue = value as Float
                callbacks.onSetBlurBottomAlpha.invoke(floatValue.roundToInt().coerceIn(0, 100))
            }
            // Non-numeric, zero or negative text stores 50: "abc" and "-5" both give 50, while
            // "256" gives 256.
            2 -> {
                var numIntOrNull = (value as String).toIntOrNull()
                val intValue: Int
                if (numIntOrNull != null) {
                    if (numIntOrNull <= 0) {
                        numIntOrNull = null
                    }
                    intValue = numIntOrNull ?: 50
                } else {
                    intValue = 50
                }
                callbacks.onSetLogBufSize.invoke(intValue)
            }
            // From here on, text that does not parse as an Int makes no callback at all. Any
            // parsed value, negatives included, is passed on unchanged.
            3 -> {
                val numIntOrNull2 = (value as String).toIntOrNull()
                if (numIntOrNull2 != null) {
                    callbacks.onSetFabStyle.invoke(numIntOrNull2)
                }
            }
            4 -> {
                val numIntOrNull3 = (value as String).toIntOrNull()
                if (numIntOrNull3 != null) {
                    callbacks.onSetTrafficSniffing.invoke(numIntOrNull3)
                }
            }
            5 -> {
                val numIntOrNull4 = (value as String).toIntOrNull()
                if (numIntOrNull4 != null) {
                    callbacks.onSetSpeedInterval.invoke(numIntOrNull4)
                }
            }
            6 -> {
                val numIntOrNull5 = (value as String).toIntOrNull()
                if (numIntOrNull5 != null) {
                    callbacks.onSetTunImplementation.invoke(numIntOrNull5)
                }
            }
            7 -> {
                val numIntOrNull6 = (value as String).toIntOrNull()
                if (numIntOrNull6 != null) {
                    callbacks.onSetLogLevel.invoke(numIntOrNull6)
                }
            }
            8 -> {
                val numIntOrNull7 = (value as String).toIntOrNull()
                if (numIntOrNull7 != null) {
                    callbacks.onSetRulesProvider.invoke(numIntOrNull7)
                }
            }
            // Port input is clamped to 1..65535: "0" stores 1, and "70000" stores 65535.
            9 -> {
                val numIntOrNull8 = (value as String).toIntOrNull()
                if (numIntOrNull8 != null) {
                    callbacks.onSetMixedPort.invoke(numIntOrNull8.coerceIn(1, 65535))
                }
            }
            10 -> {
                val numIntOrNull9 = (value as String).toIntOrNull()
                if (numIntOrNull9 != null) {
                    callbacks.onSetIpv6Mode.invoke(numIntOrNull9)
                }
            }
            11 -> {
                val numIntOrNull10 = (value as String).toIntOrNull()
                if (numIntOrNull10 != null) {
                    callbacks.onSetNightTheme.invoke(numIntOrNull10)
                }
            }
            else -> {
                // Any other variant, such as 12, applies the same default-to-50 rule as variant 2.
                var numIntOrNull11 = (value as String).toIntOrNull()
                val intValue: Int
                if (numIntOrNull11 != null) {
                    if (numIntOrNull11 <= 0) {
                        numIntOrNull11 = null
                    }
                    intValue = numIntOrNull11 ?: 50
                } else {
                    intValue = 50
                }
                callbacks.onSetLogBufSize.invoke(intValue)
            }
        }
    }
}
