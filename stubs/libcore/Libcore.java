/*
 * Stands in for libcore.Libcore, the gomobile binding of the native proxy core
 * (src/main/java/libcore/Libcore.java, kept out of the build: it needs the gomobile runtime go.Seq,
 * the libbox classes and the core's JNI library). Only the members that compiled code calls are
 * here, doing in Java what the core does: the core keeps its log in SendLog.getNekoLogFile()
 * (neko.log in the app's cache directory).
 */
package libcore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import moe.landaro.nb4a.utils.SendLog;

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

  /**
   * The version of the core's sing-box. No core is built here, so there is no version to report:
   * this returns an empty string, which the about page shows as "unavailable".
   */
  public static String versionBox() {
    return "";
  }
}
