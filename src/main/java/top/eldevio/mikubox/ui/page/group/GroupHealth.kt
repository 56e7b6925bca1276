/*
 * How a group's subscription stands: fine, near its limit or expiry, used up or expired, or not a
 * subscription at all.
 */
package top.eldevio.mikubox.ui.page.group

enum class GroupHealth { Healthy, Warning, Danger, Neutral }
