/*
 * Java proxy for a native test instance named by refnum. The String constructor creates the
 * instance through __NewTestBox, while the int constructor wraps an existing refnum. Both
 * constructors register the number with Seq.
 */
package libcore;

import go.Seq;

import java.util.Arrays;

public final class TestBox implements Seq.Proxy {
  public final int refnum;

  static {
    // Touching Libcore runs its initializer, so Seq, Libbox and _init are ready before
    // __NewTestBox is called.
    Libcore.touch();
  }

  private static native int __NewTestBox(String cfg);

  public TestBox(String cfg) {
    this.refnum = __NewTestBox(cfg);
    Seq.trackGoRef(refnum, this);
  }

  public native void close();
  public native void start();

  @Override public final int incRefnum() {
    Seq.incGoRef(refnum, this);
    return refnum;
  }

  public TestBox(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

  @Override public boolean equals(Object o) {
    if (o == null || !(o instanceof TestBox)) {
      return false;
    }
    TestBox that = (TestBox)o;
    return true;
  }

  @Override public int hashCode() {
    // Every instance gets the same value, because the array being hashed is always empty.
    return Arrays.hashCode(new Object[] {});
  }

  @Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("TestBox").append("{");
    return b.append("}").toString();
  }
}
