/*
 * Declares native entry points reached through the Seq bridge: setup and logging, the service and
 * command-server lifecycle, outbound statistics and selection, URL tests, an HTTP client, and
 * hashing and archive helpers. Static methods call straight across the bridge. The nested proxy
 * classes wrap objects held on the native side, each named by an integer refnum that is registered
 * with Seq. Any first use of the class, including touch, runs the static initializer, so both
 * bridges are ready before a native call.
 */
package libcore;

import go.Seq;

import libbox.CommandServer;
import libbox.CommandServerHandler;
import libbox.Libbox;
import libbox.OverrideOptions;
import libbox.PlatformInterface;

public abstract class Libcore {

  /**
   * Private and never called inside the class, so it is used only through its static members and
   * nested types.
   */
  private Libcore() {}

  public static native void setNetworkHandle(long networkHandle);

  public static native void nekoLogClear();

  public static native void nekoLogPrintln(String str);

  public static native void setup(String baseDir, String workingDir, String tempDir, String username, int statePort, boolean debug);

  public static native String versionBox();

  public static native StunResult stunTest(String server);

  public static native void forceGc();

  public static native CommandServer newCommandServer(CommandServerHandler commandServerHandler, PlatformInterface platformInterface);
  public static native void startCommandServer();
  public static native void closeCommandServer();

  public static native void startOrReloadService(String configContent, OverrideOptions overrideOptions);
  public static native void closeService();

  public static native void wakeService();
  public static native void pauseService();
  public static native void resetAllConnections(boolean system);

  public static native void setV2rayStats(String outboundsTag);
  public static native long queryStats(String tag, String direct);
  public static native void selectOutbound(String groupTag, String outboundTag);
  public static native void urlTestGroup(String groupTag);
  public static native int urlTestMain(String link, int timeout);
  /**
   * The TestBox crosses the bridge as a Seq proxy, so its refnum names the native instance;
   * newTestBox or the TestBox constructors supply one.
   */
  public static native int urlTest(TestBox testBox, String link, int timeout);
  public static native void setUseOfficialAssets(boolean useOfficialAssets);

  public static native HTTPClient newHttpClient();

  public static native TestBox newTestBox(String configContent);
  public static native byte[] sha1(byte[] data);
  public static native String sha256Hex(byte[] data);
  public static native void unzip(String zipPath, String targetDir);
  public static native void unxz(String xzPath, String targetDir);

  /**
   * HTTP use runs in a chain: newRequest on this client yields a proxyHTTPRequest, whose execute
   * yields a proxyHTTPResponse.
   */
  public static final class proxyHTTPClient implements Seq.Proxy, HTTPClient {
    public final int refnum;

    /**
     * Registers refnum with Seq as soon as the proxy exists, tying this Java object to the native
     * one.
     */
    public proxyHTTPClient(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Raises Seq's count for refnum before returning it, so each hand-off of the number back
     * across the bridge is counted.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

    @Override public native void close();
    @Override public native HTTPRequest newRequest();
    @Override public native void keepAlive();
    @Override public native void modernTLS();
    @Override public native void pinnedSHA256(String pin);
    @Override public native void pinnedTLS12();
    @Override public native void restrictedTLS();
    @Override public native void tryH3Direct();
    @Override public native void trySocks5(int port);
  }

  /**
   * The setters configure the request, and execute then produces the response object.
   */
  public static final class proxyHTTPRequest implements Seq.Proxy, HTTPRequest {
    public final int refnum;

    public proxyHTTPRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

    @Override public native void allowInsecure();
    @Override public native HTTPResponse execute();
    @Override public native void setContent(byte[] value);
    @Override public native void setContentString(String value);
    @Override public native void setHeader(String key, String value);
    @Override public native void setMethod(String method);
    @Override public native void setURL(String link);
    @Override public native void setUserAgent(String value);
  }

  /**
   * Wraps the result of proxyHTTPRequest.execute; the body can be read as bytes, as a StringBox,
   * or written to a path.
   */
  public static final class proxyHTTPResponse implements Seq.Proxy, HTTPResponse {
    public final int refnum;

    public proxyHTTPResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

    @Override public native byte[] getContent();
    @Override public native StringBox getContentString();
    @Override public native StringBox getHeader(String key);
    @Override public native void writeTo(String path);
  }

  /**
   * Private and called only from the static block below, after both bridges are touched.
   */
  private static native void _init();

  // Forces the static initializer to run.
  public static void touch() {}

  static {
    // Seq is touched first, then Libbox, and only then _init, so the native setup runs after both
    // bridges are initialized.
    Seq.touch();
    Libbox.touch();
    _init();
  }
}
