/*
 * GroupScreenSection names RouteScreenLambda6, the click handler that writes a fixed value into a
 * shared state, MutableStateAction.
 */
package top.eldevio.mikubox.ui.page.route

typealias MutableStateAction = RouteScreenLambda6
