/*
 * Static helpers shared across the app: finding a drawable by file name, hashing a string to hex
 * through Md5Hasher, showing MaterialDialog prompts, copying streams and checking connectivity.
 * The helpers share no state, and the rate dialog passes its button handling to
 * RateDialogCallback. loadDrawable and md5 swallow their exceptions and return null or an empty
 * string instead, while copyStream lets IOException reach the caller.
 */
package id.co.selvatro.android.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class CommonUtils {
    /**
     * Load drawable resource programatically
     */
    public static Drawable loadDrawable(Context context, String name) {
        Drawable d = null;
        // String.replace removes every occurrence, not only a suffix, so "logo.png" becomes the
        // resource name "logo" and "a.png.jpg" becomes "a".
        name = name.replace(".png", "");
        name = name.replace(".jpg", "");
        name = name.replace(".gif", "");

        int resID = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        // getIdentifier returns 0 when the package has no drawable with that name, and the method
        // then returns null, as it also does when getDrawable throws.
        if (resID != 0)
            try {
                d = context.getResources().getDrawable(resID);
            } catch (Exception e) {
            }
        return d;
    }

    public static String md5(String s) {
        // Stays empty if the hasher throws UnsupportedEncodingException, so callers get "" rather
        // than an exception.
        String md5 = "";

        Md5Hasher hasher = new Md5Hasher();
        try {
            hasher.update(s);
            md5 = hasher.asHex();
            hasher.reset();
        } catch (UnsupportedEncodingException e) {
        }

        return md5;
    }

    /**
     * Show rate dialog
     */
    public static void showRateDialog(Context context) {
        // Button presses go to RateDialogCallback, which clears the rateShow preference on either
        // button.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).title(R.string.rate_app)
                .content(R.string.rate_app_description).negativeText(R.string.no_thanks)
                .positiveText(R.string.rate_now).callback(new RateDialogCallback(context));
        dialog.show();
    }

    /**
     * Message dialog
     */
    public static void showMessageDialog(Context context, String title, String desc) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).title(title).content(desc).positiveText("OK");
        dialog.show();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and a read or
     * write failure is thrown to the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int bufferSize = 1024;
        byte[] bytes = new byte[bufferSize];
        for (; ; ) {
            int count = is.read(bytes, 0, bufferSize);
            // Only -1 ends the loop; a read of zero bytes writes nothing and the loop reads again.
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    public static boolean checkNetworkConnection(Context context,
                                                 boolean genMessage) {
        boolean IS_CONNECTED = false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // if connectivity is checkable
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            // Starts as connected once a manager exists. It is cleared when there is no active
            // network or when that network reports not connected or not available. Without a
            // manager the result stays false.
            IS_CONNECTED = true;
            if (netinfo != null) {
                if (!netinfo.isConnected()) {
                    IS_CONNECTED = false;
                }
                if (!netinfo.isAvailable()) {
                    IS_CONNECTED = false;
                }
            }

            if (netinfo == null) {
                IS_CONNECTED = false;
            }
        }

        if (!IS_CONNECTED && genMessage) {
            if (context != null) {
                final Toast toast = Toast
                        .makeText(
                                context,
                                "Please check your internet connection and try again.",
                                Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        return IS_CONNECTED;
    }
}
