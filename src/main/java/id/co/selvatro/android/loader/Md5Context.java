/*
 * Mutable MD5 working state: four chaining words starting at the standard initial values, a
 * 64-byte block buffer and a count.
 */
package id.co.selvatro.android.loader;

final class Md5Context {
  public Md5Context() {
    // MD5 initial chaining values
    this.state[0] = 1732584193;
    this.state[1] = -271733879;
    this.state[2] = -1732584194;
    this.state[3] = 271733878;
  }

  public Md5Context(Md5Context source) {
    // this() sets the initial words first, and the loops then overwrite them with the source's
    // values.
    this();
    for (int i = 0; i < this.buffer.length; i++)
      this.buffer[i] = source.buffer[i];
    for (int i = 0; i < this.state.length; i++)
      this.state[i] = source.state[i];
    this.count = source.count;
  }

  byte[] buffer = new byte[64];
  long count = 0L;
  int[] state = new int[4];
}
