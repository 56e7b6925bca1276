/*
 * Stands in for libcore.TestBox (src/main/java/libcore/TestBox.java, kept out of the build), the
 * core's test instance that Libcore.newTestBox builds from a configuration and Libcore.urlTest
 * fetches through. The stand-in holds nothing (newTestBox only reads and checks the
 * configuration), so close has nothing to free.
 */
package libcore;

public final class TestBox {
  public void close() {}
}
