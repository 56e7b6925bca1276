/*
 * Stands in for libbox.OverrideOptions, the gomobile struct of the proxy core's platform library
 * (libbox) that Libcore.startOrReloadService takes beside the configuration. The program sets none
 * of its fields: it builds the tun interface itself (VpnService.Builder), so only the constructor is
 * here.
 */
package libbox;

public final class OverrideOptions {
}
