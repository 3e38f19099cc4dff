/*
 * Formats a message with its arguments and logs it at warning level.
 */
package com.google.android.youtube.player.a;

import android.util.Log;

public final class bf {
  public static void a(String msg, Object... params) {
    Log.w("YouTubeAndroidPlayerAPI", String.format(msg, params));
  }
}
