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
class SettingsScreenIntSetter(
    val callbacks: SettingsScreenCallbacks,
    val variant: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (variant) {
            // Rounds to the nearest whole number and clamps to 0..25: 12.6 becomes 13, and 30.2
            // becomes 25.
            0 -> {
                callbacks.onSetBlurBottomRadius.invoke((value as Float).roundToInt().coerceIn(0, 25))
            }
            // Uses the same rounding, clamped to 0..100: -3.0 becomes 0.
            1 -> {
                callbacks.onSetBlurBottomAlpha.invoke((value as Float).roundToInt().coerceIn(0, 100))
            }
            // Non-numeric, zero or negative text stores 50: "abc" and "-5" both give 50, while
            // "256" gives 256.
            2 -> {
                var number = (value as String).toIntOrNull()
                val intValue: Int
                if (number != null) {
                    if (number <= 0) {
                        number = null
                    }
                    intValue = number ?: 50
                } else {
                    intValue = 50
                }
                callbacks.onSetLogBufSize.invoke(intValue)
            }
            // From here on, text that does not parse as an Int makes no callback at all. Any
            // parsed value, negatives included, is passed on unchanged.
            3 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetFabStyle.invoke(number)
                }
            }
            4 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetTrafficSniffing.invoke(number)
                }
            }
            5 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetSpeedInterval.invoke(number)
                }
            }
            6 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetTunImplementation.invoke(number)
                }
            }
            7 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetLogLevel.invoke(number)
                }
            }
            8 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetRulesProvider.invoke(number)
                }
            }
            // Port input is clamped to 1..65535: "0" stores 1, and "70000" stores 65535.
            9 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetMixedPort.invoke(number.coerceIn(1, 65535))
                }
            }
            10 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetIpv6Mode.invoke(number)
                }
            }
            11 -> {
                val number = (value as String).toIntOrNull()
                if (number != null) {
                    callbacks.onSetNightTheme.invoke(number)
                }
            }
            else -> {
                // Any other variant, such as 12, applies the same default-to-50 rule as variant 2.
                var number = (value as String).toIntOrNull()
                val intValue: Int
                if (number != null) {
                    if (number <= 0) {
                        number = null
                    }
                    intValue = number ?: 50
                } else {
                    intValue = 50
                }
                callbacks.onSetLogBufSize.invoke(intValue)
            }
        }
    }
}
