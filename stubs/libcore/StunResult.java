/*
 * Stands in for libcore.StunResult, the gomobile struct that the native core's stunTest returns
 * (src/main/java/libcore/Libcore.java). Only the members that the STUN tool (StunActivity) reads
 * are here, as gomobile getters: strings are never null (empty: not known), the port is a Go int.
 * The stand-in Libcore.stunTest fills it.
 */
package libcore;

public final class StunResult {

  private final String localAddress;
  private final String globalIp;
  private final long globalPort;
  private final String natType;
  private final String error;

  StunResult(String localAddress, String globalIp, long globalPort, String natType, String error) {
    this.localAddress = localAddress;
    this.globalIp = globalIp;
    this.globalPort = globalPort;
    this.natType = natType;
    this.error = error;
  }

  /** The address this device sent from, "ip:port"; empty when the test failed before sending. */
  public String getLocalAddress() {
    return localAddress;
  }

  /** The IP the STUN server saw this device at (its mapped address); empty when there was no answer. */
  public String getGlobalIp() {
    return globalIp;
  }

  /** The port the STUN server saw this device at; 0 when there was no answer. */
  public long getGlobalPort() {
    return globalPort;
  }

  /** The NAT type found (e.g. "Port restricted cone"); empty when the server does not allow finding it. */
  public String getNatType() {
    return natType;
  }

  /** Why the test failed; empty when it did not. */
  public String getError() {
    return error;
  }
}
