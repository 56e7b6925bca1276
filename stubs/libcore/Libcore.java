/*
 * Stands in for libcore.Libcore, the gomobile binding of the native proxy core
 * (src/main/java/libcore/Libcore.java, kept out of the build: it needs the gomobile runtime go.Seq,
 * the libbox classes and the core's JNI library). Only the members that compiled code calls are
 * here, doing in Java what the core does: the core keeps its log in SendLog.getNekoLogFile()
 * (neko.log in the app's cache directory), and stunTest is a UDP STUN client.
 * The service calls read the configuration JSON they are given and run its mixed inbound
 * (MixedInbound: a plain HTTP and SOCKS5 proxy on 127.0.0.1 that routes by the route rules and
 * counts bytes per outbound tag). They do not speak the profiles' proxy protocols: every outbound
 * but "block" connects out directly, and urlTest fetches its URL directly, not through the
 * profile's outbound; the tun inbound of the VPN mode is not served.
 */
package libcore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import libbox.OverrideOptions;
import moe.landaro.nb4a.utils.SendLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Libcore {

  private Libcore() {}

  /** Empties the core's log file (creating it when missing). */
  public static void nekoLogClear() throws IOException {
    new FileOutputStream(SendLog.getNekoLogFile(), false).close();
  }

  /** Appends one line to the core's log file. */
  public static void nekoLogPrintln(String str) throws IOException {
    try (FileOutputStream out = new FileOutputStream(SendLog.getNekoLogFile(), true)) {
      out.write((str + "\n").getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The running service's mixed inbound (null: none) and whether a service runs. */
  private static MixedInbound inbound;
  private static boolean running;
  /** Bytes counted per outbound tag since the last queryStats: {uplink, downlink}. */
  private static final Map<String, AtomicLong[]> stats = new ConcurrentHashMap<>();

  /**
   * Starts the service from {@code configContent} (the core's configuration JSON), or reloads the
   * running one with it: the mixed inbound (inbounds[type=mixed].listen_port) listens on 127.0.0.1,
   * its connections routed by the new rules. Malformed JSON or a configuration without an outbound
   * throws, leaving a running service as it was. Writes a start or reload line to the core log.
   */
  public static synchronized void startOrReloadService(String configContent, OverrideOptions overrideOptions) throws Exception {
    JSONObject config = readConfig(configContent);
    MixedInbound.Routing routing = new MixedInbound.Routing(config);
    int port = -1;
    JSONArray inbounds = config.optJSONArray("inbounds");
    for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
      JSONObject in = inbounds.getJSONObject(i);
      if ("mixed".equals(in.optString("type"))) port = in.getInt("listen_port");
    }
    if (inbound != null && inbound.port() != port) {
      inbound.close();
      inbound = null;
    }
    if (inbound != null) inbound.setRouting(routing);
    else if (port >= 0) inbound = new MixedInbound(port, routing, stats);
    nekoLogPrintln((running ? "core reloaded: " : "core started: ") + routing.types.size() + " outbounds"
        + (port >= 0 ? ", mixed inbound on 127.0.0.1:" + port : ""));
    running = true;
  }

  /** Stops the running service: closes the mixed inbound and its connections. */
  public static synchronized void closeService() throws IOException {
    if (inbound != null) inbound.close();
    inbound = null;
    stats.clear();
    if (running) nekoLogPrintln("core stopped");
    running = false;
  }

  /**
   * The bytes that passed outbound {@code tag} since the last query for it, {@code direct} being
   * "uplink" (sent) or "downlink" (received); the count starts again from 0.
   */
  public static long queryStats(String tag, String direct) {
    AtomicLong[] counters = stats.get(tag);
    return counters == null ? 0 : counters["uplink".equals(direct) ? 0 : 1].getAndSet(0);
  }

  /** A test instance of the configuration {@code configContent}; malformed JSON or no outbound throws. */
  public static TestBox newTestBox(String configContent) throws Exception {
    new MixedInbound.Routing(readConfig(configContent));
    return new TestBox();
  }

  /**
   * Fetches {@code link} and returns the milliseconds until its answer's status line; throws when
   * it fails or takes longer than {@code timeout} ms. The stand-in fetches directly, not through
   * the test instance's outbound.
   */
  public static int urlTest(TestBox testBox, String link, int timeout) throws Exception {
    long start = System.nanoTime();
    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection(Proxy.NO_PROXY);
    try {
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      connection.setInstanceFollowRedirects(false);
      connection.getResponseCode();
    } finally {
      connection.disconnect();
    }
    return (int) Math.max(1, (System.nanoTime() - start) / 1_000_000);
  }

  private static JSONObject readConfig(String configContent) throws JSONException {
    if (configContent == null) throw new JSONException("no configuration");
    return new JSONObject(configContent);
  }

  /**
   * The version of the proxy core. No core is built here, so there is no version to report:
   * this returns an empty string, which the about page shows as "unavailable".
   */
  public static String versionBox() {
    return "";
  }

  /**
   * Tests the NAT between this device and the STUN server {@code server} ("host" or "host:port", port
   * 3478 when none is given). A binding request (RFC 5389) gives the mapped address, the one the
   * server saw this device at. When the server names its alternate address (OTHER-ADDRESS of RFC
   * 5780, CHANGED-ADDRESS of RFC 3489), the filtering tests (answers asked for from the alternate IP
   * and port, then the alternate port, with CHANGE-REQUEST) and the mapping tests (requests to the
   * alternate IP, then to the alternate IP and port) of RFC 5780 give the NAT type, named as in RFC
   * 3489; without it the type is empty (unknown). Blocking; failures are in the result's error.
   */
  public static StunResult stunTest(String server) {
    String local = "";
    try (DatagramSocket socket = new DatagramSocket()) {
      InetSocketAddress primary = stunServerAddress(server.trim());
      InetSocketAddress localAddress;
      try (DatagramSocket probe = new DatagramSocket()) {
        probe.connect(primary); // picks the interface that reaches the server, sends nothing
        localAddress = new InetSocketAddress(probe.getLocalAddress(), socket.getLocalPort());
      }
      local = stunFormat(localAddress);
      StunReply reply = stunRequest(socket, primary, 0);
      if (reply == null) return stunError(local, "no response from " + server.trim());
      if (reply.error != null) return stunError(local, reply.error);
      if (reply.mapped == null) return stunError(local, "the server's answer has no mapped address");
      boolean noNat = reply.mapped.equals(localAddress);
      String mapping = noNat ? "none" : null;
      String filtering = null;
      if (reply.other != null) {
        // Filtering first: the mapping tests send to the alternate address, which would open it.
        StunReply changed = stunRequest(socket, primary, STUN_CHANGE_IP | STUN_CHANGE_PORT);
        if (changed == null) {
          changed = stunRequest(socket, primary, STUN_CHANGE_PORT);
          if (changed == null) filtering = "address and port-dependent";
          else if (changed.error == null && changed.source.getPort() != primary.getPort()) filtering = "address-dependent";
        } else if (changed.error == null && !changed.source.getAddress().equals(primary.getAddress())) {
          filtering = "endpoint-independent";
        }
        if (!noNat) {
          InetSocketAddress otherIp = new InetSocketAddress(reply.other.getAddress(), primary.getPort());
          StunReply second = stunRequest(socket, otherIp, 0);
          if (second != null && second.mapped != null) {
            if (second.mapped.equals(reply.mapped)) {
              mapping = "endpoint-independent";
            } else {
              StunReply third = stunRequest(socket, reply.other, 0);
              if (third != null && third.mapped != null) {
                mapping = third.mapped.equals(second.mapped) ? "address-dependent" : "address and port-dependent";
              }
            }
          }
        }
      }
      return new StunResult(local, reply.mapped.getAddress().getHostAddress(), reply.mapped.getPort(),
          stunNatType(mapping, filtering), "");
    } catch (IOException | RuntimeException e) {
      return stunError(local, e.getMessage() != null ? e.getMessage() : e.toString());
    }
  }

  private static final int STUN_DEFAULT_PORT = 3478;
  private static final int STUN_MAGIC_COOKIE = 0x2112A442;
  private static final int STUN_CHANGE_IP = 0x04;
  private static final int STUN_CHANGE_PORT = 0x02;
  /** How long to wait for an answer before sending the request again (RFC 5389 doubles it). */
  private static final int[] STUN_TIMEOUTS_MS = {500, 1000, 2000};

  /** One answer to a binding request; error is set for an error response. */
  private static final class StunReply {
    InetSocketAddress source;
    InetSocketAddress mapped;
    InetSocketAddress other;
    String error;
  }

  /** The NAT type, named as in RFC 3489, from the RFC 5780 behaviours (null: not known). */
  private static String stunNatType(String mapping, String filtering) {
    if ("none".equals(mapping)) {
      if (filtering == null) return "No NAT";
      return filtering.equals("endpoint-independent") ? "Open Internet" : "Symmetric UDP firewall";
    }
    if (mapping == null) return filtering == null ? "" : "NAT with " + filtering + " filtering";
    if (!mapping.equals("endpoint-independent")) return "Symmetric";
    if (filtering == null) return "Cone NAT";
    switch (filtering) {
      case "endpoint-independent": return "Full cone";
      case "address-dependent": return "Restricted cone";
      default: return "Port restricted cone";
    }
  }

  private static StunResult stunError(String local, String error) {
    return new StunResult(local, "", 0, "", error);
  }

  /** "host", "host:port", "[v6]:port" or a bare IPv6 address, resolved. */
  private static InetSocketAddress stunServerAddress(String server) throws IOException {
    String host = server;
    int port = STUN_DEFAULT_PORT;
    int colon = server.lastIndexOf(':');
    if (server.startsWith("[")) {
      int end = server.indexOf(']');
      host = server.substring(1, end);
      if (colon > end) port = Integer.parseInt(server.substring(colon + 1));
    } else if (colon > 0 && colon == server.indexOf(':')) {
      host = server.substring(0, colon);
      port = Integer.parseInt(server.substring(colon + 1));
    }
    if (host.isEmpty()) throw new IOException("no STUN server given");
    try {
      return new InetSocketAddress(InetAddress.getByName(host), port);
    } catch (UnknownHostException e) {
      throw new IOException("cannot resolve " + host);
    }
  }

  private static String stunFormat(InetSocketAddress address) {
    String ip = address.getAddress().getHostAddress();
    return (address.getAddress() instanceof Inet6Address ? "[" + ip + "]" : ip) + ":" + address.getPort();
  }

  /**
   * Sends a binding request to {@code to} (with CHANGE-REQUEST {@code change} when not 0) and
   * waits for its answer, sending again after each timeout; null when none came.
   */
  private static StunReply stunRequest(DatagramSocket socket, InetSocketAddress to, int change) throws IOException {
    byte[] id = new byte[12];
    new SecureRandom().nextBytes(id);
    ByteBuffer request = ByteBuffer.allocate(change != 0 ? 28 : 20);
    request.putShort((short) 0x0001).putShort((short) (change != 0 ? 8 : 0)).putInt(STUN_MAGIC_COOKIE).put(id);
    if (change != 0) request.putShort((short) 0x0003).putShort((short) 4).putInt(change);
    byte[] buffer = new byte[1500];
    for (int timeout : STUN_TIMEOUTS_MS) {
      socket.send(new DatagramPacket(request.array(), request.capacity(), to));
      long deadline = System.currentTimeMillis() + timeout;
      while (true) {
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) break;
        socket.setSoTimeout((int) left);
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
          socket.receive(packet);
        } catch (SocketTimeoutException e) {
          break;
        }
        StunReply reply = stunParse(ByteBuffer.wrap(buffer, 0, packet.getLength()), id);
        if (reply != null) {
          reply.source = (InetSocketAddress) packet.getSocketAddress();
          return reply;
        }
      }
    }
    return null;
  }

  /** The answer in {@code data} to the request {@code id}, or null when data is something else. */
  private static StunReply stunParse(ByteBuffer data, byte[] id) {
    if (data.remaining() < 20) return null;
    int type = data.getShort() & 0xffff;
    int length = data.getShort() & 0xffff;
    byte[] cookieAndId = new byte[16];
    data.get(cookieAndId);
    if (ByteBuffer.wrap(cookieAndId).getInt() != STUN_MAGIC_COOKIE
        || !Arrays.equals(Arrays.copyOfRange(cookieAndId, 4, 16), id)
        || (type != 0x0101 && type != 0x0111) || data.remaining() < length) return null;
    StunReply reply = new StunReply();
    InetSocketAddress mapped = null;
    while (data.remaining() >= 4) {
      int attribute = data.getShort() & 0xffff;
      int size = data.getShort() & 0xffff;
      if (data.remaining() < size) break;
      byte[] value = new byte[size];
      data.get(value);
      data.position(Math.min(data.limit(), data.position() + (4 - size % 4) % 4));
      switch (attribute) {
        case 0x0020: reply.mapped = stunAddress(value, cookieAndId); break; // XOR-MAPPED-ADDRESS
        case 0x0001: mapped = stunAddress(value, null); break; // MAPPED-ADDRESS
        case 0x802C: case 0x0005: reply.other = stunAddress(value, null); break; // OTHER-/CHANGED-ADDRESS
        case 0x0009: // ERROR-CODE
          if (size >= 4) {
            reply.error = "STUN error " + ((value[2] & 0x07) * 100 + (value[3] & 0xff))
                + " " + new String(value, 4, size - 4, StandardCharsets.UTF_8);
          }
          break;
        default: break;
      }
    }
    if (reply.mapped == null) reply.mapped = mapped;
    if (type == 0x0111 && reply.error == null) reply.error = "STUN error response";
    return reply;
  }

  /** A (XOR-)MAPPED-ADDRESS style value; {@code xor} is the magic cookie and transaction id to undo. */
  private static InetSocketAddress stunAddress(byte[] value, byte[] xor) {
    if (value.length < 8) return null;
    int family = value[1];
    int size = family == 0x01 ? 4 : family == 0x02 ? 16 : 0;
    if (size == 0 || value.length < 4 + size) return null;
    int port = ((value[2] & 0xff) << 8) | (value[3] & 0xff);
    byte[] ip = Arrays.copyOfRange(value, 4, 4 + size);
    if (xor != null) {
      port ^= STUN_MAGIC_COOKIE >>> 16;
      for (int i = 0; i < size; i++) ip[i] ^= xor[i];
    }
    try {
      return new InetSocketAddress(InetAddress.getByAddress(ip), port);
    } catch (IOException e) {
      return null;
    }
  }
}
