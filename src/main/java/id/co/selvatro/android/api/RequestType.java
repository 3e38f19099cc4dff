/*
 * Integer constants that choose how ApiTask sends a request: plain GET or form POST.
 */
package id.co.selvatro.android.api;

public final class RequestType
{
  public static final int DIRECT = 1;
  public static final int FORM = 2;

  private static final int[] values = new int[] { DIRECT, FORM };
}
