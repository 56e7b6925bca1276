/*
 * Lists the three modes an app's proxy setting can take.
 */
package top.eldevio.mikubox.ui.page.apps;

public enum AppProxyMode {
    OFF, PROXY, BYPASS
}
