/*
 * Stands in for libcore.TestBox (src/main/java/libcore/TestBox.java, kept out of the build), the
 * core's test instance that Libcore.newTestBox builds from a configuration and Libcore.urlTest
 * fetches through. The stand-in keeps the configuration it was built from (read and checked by
 * newTestBox); it opens nothing, so close has nothing to free.
 */
package libcore;

import org.json.JSONObject;

public final class TestBox {
  final JSONObject config;

  TestBox(JSONObject config) {
    this.config = config;
  }

  public void close() {}
}
