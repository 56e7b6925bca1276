/*
 * Part of the stand-in for the native proxy core (see Libcore.java): the running service's mixed
 * inbound. It listens on 127.0.0.1 at the configuration's mixed inbound port and speaks plain HTTP
 * proxy (CONNECT and absolute-URI requests) and SOCKS5 (no authentication, CONNECT). Each connection
 * goes to the outbound that the configuration's route rules pick (domain, domain_suffix, ip_cidr,
 * ip_is_private, port; else route.final): a "block" outbound refuses it, every other outbound
 * connects out directly, since the stand-in does not speak the profiles' proxy protocols. The bytes
 * that pass are counted per outbound tag.
 */
package libcore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one listener thread that accepts connections and gives each its own thread. That thread
 * peeks at the first byte: 5 means SOCKS5, and any other byte is read as an HTTP request head. It
 * then resolves the target and asks the current Routing for an outbound tag. It either sends an
 * error reply or relays through a direct socket, using a second thread for the client-to-remote
 * direction. Bytes are added to a two-counter array per tag in the shared stats map, index 0 for
 * upload and 1 for download. Every open client and remote socket sits in a concurrent set so close
 * can shut them all, and setRouting swaps the volatile Routing so only later connections see the
 * new rules.
 */
final class MixedInbound {

  /** The outbounds and route rules of one configuration. */
  static final class Routing {
    final Map<String, String> types = new LinkedHashMap<>();
    final List<JSONObject> rules = new ArrayList<>();
    final String finalTag;

    /** Reads the outbounds and the route of {@code config}; throws when it has no outbound. */
    Routing(JSONObject config) throws JSONException {
      JSONArray outbounds = config.optJSONArray("outbounds");
      if (outbounds == null || outbounds.length() == 0) throw new JSONException("the configuration has no outbound");
      for (int i = 0; i < outbounds.length(); i++) {
        JSONObject outbound = outbounds.getJSONObject(i);
        types.put(outbound.optString("tag", "outbound-" + i), outbound.getString("type"));
      }
      JSONObject route = config.optJSONObject("route");
      JSONArray list = route == null ? null : route.optJSONArray("rules");
      for (int i = 0; list != null && i < list.length(); i++) rules.add(list.getJSONObject(i));
      String first = types.keySet().iterator().next();
      finalTag = route == null ? first : route.optString("final", first);
    }

    /** The tag of the outbound that a connection to {@code host}:{@code port} goes through. */
    String outboundFor(String host, int port) {
      for (JSONObject rule : rules) {
        if (matches(rule, host, port)) return rule.optString("outbound", finalTag);
      }
      return finalTag;
    }
  }

  private final ServerSocket server;
  private final Map<String, AtomicLong[]> stats;
  private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
  private volatile Routing routing;

  MixedInbound(int port, Routing routing, Map<String, AtomicLong[]> stats) throws IOException {
    this.routing = routing;
    this.stats = stats;
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    Thread thread = new Thread(this::acceptLoop, "mixed-inbound");
    thread.setDaemon(true);
    thread.start();
  }

  int port() {
    return server.getLocalPort();
  }

  void setRouting(Routing routing) {
    this.routing = routing;
  }

  /** Stops listening and closes every connection that is still open. */
  void close() {
    try {
      server.close();
    } catch (IOException ignored) {
      // already closed
    }
    for (Socket socket : sockets) closeQuietly(socket);
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket client = server.accept();
        sockets.add(client);
        Thread thread = new Thread(() -> handle(client), "mixed-connection");
        thread.setDaemon(true);
        thread.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void handle(Socket client) {
    try {
      InputStream in = new BufferedInputStream(client.getInputStream());
      in.mark(1);
      int first = in.read();
      in.reset();
      if (first == 5) socks(client, in);
      else if (first >= 0) http(client, in);
    } catch (IOException | RuntimeException e) {
      // the client went away or spoke neither protocol
    } finally {
      closeQuietly(client);
      sockets.remove(client);
    }
  }

  private void socks(Socket client, InputStream in) throws IOException {
    DataInputStream data = new DataInputStream(in);
    OutputStream out = client.getOutputStream();
    data.readUnsignedByte();
    data.readFully(new byte[data.readUnsignedByte()]);
    out.write(new byte[] {5, 0}); // no authentication
    data.readUnsignedByte();
    int command = data.readUnsignedByte();
    data.readUnsignedByte();
    int addressType = data.readUnsignedByte();
    String host;
    if (addressType == 3) {
      byte[] name = new byte[data.readUnsignedByte()];
      data.readFully(name);
      host = new String(name, StandardCharsets.US_ASCII);
    } else {
      byte[] ip = new byte[addressType == 4 ? 16 : 4];
      data.readFully(ip);
      host = InetAddress.getByAddress(ip).getHostAddress();
    }
    int port = data.readUnsignedShort();
    String tag = routing.outboundFor(host, port);
    Socket remote = command == 1 ? connect(tag, host, port) : null;
    int reply = command != 1 ? 7 : remote == null ? 2 : 0;
    out.write(new byte[] {5, (byte) reply, 0, 1, 0, 0, 0, 0, 0, 0});
    if (remote != null) relay(client, in, remote, tag, new byte[0]);
  }

  private void http(Socket client, InputStream in) throws IOException {
    String head = readHead(in);
    String[] lines = head.split("\r\n");
    String[] request = lines[0].split(" ");
    OutputStream out = client.getOutputStream();
    String host;
    int port;
    byte[] upload;
    if (request[0].equalsIgnoreCase("CONNECT")) {
      int colon = request[1].lastIndexOf(':');
      host = request[1].substring(0, colon).replace("[", "").replace("]", "");
      port = Integer.parseInt(request[1].substring(colon + 1));
      upload = null;
    } else {
      URI uri = URI.create(request[1]);
      host = uri.getHost();
      port = uri.getPort() == -1 ? 80 : uri.getPort();
      String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
          + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
      StringBuilder forward = new StringBuilder(request[0] + " " + path + " " + request[2] + "\r\n");
      for (int i = 1; i < lines.length; i++) {
        String name = lines[i].toLowerCase();
        if (!name.startsWith("proxy-connection:") && !name.startsWith("connection:")) forward.append(lines[i]).append("\r\n");
      }
      upload = forward.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }
    String tag = routing.outboundFor(host, port);
    Socket remote = connect(tag, host, port);
    if (remote == null) {
      out.write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      return;
    }
    if (upload == null) {
      out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      upload = new byte[0];
    }
    relay(client, in, remote, tag, upload);
  }

  /** The request line and headers, up to the blank line. */
  private static String readHead(InputStream in) throws IOException {
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    int matched = 0;
    while (matched < 4) {
      int b = in.read();
      if (b < 0 || head.size() > 65536) throw new IOException("incomplete request");
      head.write(b);
      matched = (b == '\r' && matched % 2 == 0) || (b == '\n' && matched % 2 == 1) ? matched + 1 : 0;
    }
    return head.toString("ISO-8859-1").trim();
  }

  /** A direct connection for outbound {@code tag}; null when the outbound blocks or the connection fails. */
  private Socket connect(String tag, String host, int port) {
    if ("block".equals(routing.types.get(tag))) return null;
    try {
      Socket remote = new Socket();
      remote.connect(new InetSocketAddress(host, port), 10_000);
      sockets.add(remote);
      return remote;
    } catch (IOException e) {
      return null;
    }
  }

  /** Copies both ways until the remote side ends, counting the bytes for {@code tag}. */
  private void relay(Socket client, InputStream in, Socket remote, String tag, byte[] upload) throws IOException {
    AtomicLong[] counters = stats.computeIfAbsent(tag, t -> new AtomicLong[] {new AtomicLong(), new AtomicLong()});
    try {
      OutputStream toRemote = remote.getOutputStream();
      toRemote.write(upload);
      counters[0].addAndGet(upload.length);
      Thread up = new Thread(() -> {
        try {
          copy(in, toRemote, counters[0]);
          remote.shutdownOutput();
        } catch (IOException ignored) {
          // the connection was closed
        }
      }, "mixed-upload");
      up.setDaemon(true);
      up.start();
      copy(remote.getInputStream(), client.getOutputStream(), counters[1]);
    } finally {
      closeQuietly(remote);
      sockets.remove(remote);
    }
  }

  private static void copy(InputStream from, OutputStream to, AtomicLong counter) throws IOException {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = from.read(buffer)) >= 0) {
      to.write(buffer, 0, n);
      to.flush();
      counter.addAndGet(n);
    }
  }

  private static void closeQuietly(Socket socket) {
    try {
      socket.close();
    } catch (IOException ignored) {
      // already closed
    }
  }

  /** Whether {@code rule} picks a connection to host:port: its address and port conditions all hold. */
  private static boolean matches(JSONObject rule, String host, int port) {
    boolean hasAddress = false;
    boolean addressMatch = false;
    boolean literal = host.matches("[0-9.]+") || host.contains(":");
    JSONArray list = rule.optJSONArray("domain");
    for (int i = 0; list != null && i < list.length(); i++) {
      hasAddress = true;
      addressMatch |= host.equalsIgnoreCase(list.optString(i));
    }
    list = rule.optJSONArray("domain_suffix");
    for (int i = 0; list != null && i < list.length(); i++) {
      hasAddress = true;
      String suffix = list.optString(i).replaceFirst("^\\.", "").toLowerCase();
      addressMatch |= host.toLowerCase().equals(suffix) || host.toLowerCase().endsWith("." + suffix);
    }
    list = rule.optJSONArray("ip_cidr");
    for (int i = 0; list != null && i < list.length(); i++) {
      hasAddress = true;
      addressMatch |= literal && inCidr(host, list.optString(i));
    }
    if (rule.optBoolean("ip_is_private")) {
      hasAddress = true;
      addressMatch |= literal && isPrivate(host);
    }
    boolean hasPort = false;
    boolean portMatch = false;
    list = rule.optJSONArray("port");
    for (int i = 0; list != null && i < list.length(); i++) {
      hasPort = true;
      portMatch |= list.optInt(i) == port;
    }
    return (hasAddress || hasPort) && (!hasAddress || addressMatch) && (!hasPort || portMatch);
  }

  private static boolean isPrivate(String ip) {
    try {
      InetAddress address = InetAddress.getByName(ip);
      return address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress();
    } catch (IOException e) {
      return false;
    }
  }

  private static boolean inCidr(String ip, String cidr) {
    try {
      int slash = cidr.indexOf('/');
      byte[] address = InetAddress.getByName(ip).getAddress();
      byte[] network = InetAddress.getByName(slash < 0 ? cidr : cidr.substring(0, slash)).getAddress();
      if (address.length != network.length) return false;
      int bits = slash < 0 ? address.length * 8 : Integer.parseInt(cidr.substring(slash + 1));
      for (int i = 0; i < address.length && bits > 0; i++, bits -= 8) {
        int mask = bits >= 8 ? 0xff : (0xff << (8 - bits)) & 0xff;
        if ((address[i] & mask) != (network[i] & mask)) return false;
      }
      return true;
    } catch (IOException | NumberFormatException e) {
      return false;
    }
  }
}
