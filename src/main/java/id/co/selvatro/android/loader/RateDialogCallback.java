package id.co.selvatro.android.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.model.AppPreferences;

/**
 * Both handlers clear rateShow in the stored preferences. Only onPositive also opens the store page.
 */
final class RateDialogCallback extends MaterialDialog.ButtonCallback {
    final Context context;

    RateDialogCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        AppPreferences appPrefs = SelvaTro.getSettings(this.context);
        // Stored preferences are reloaded first, so the cleared flag is saved on top of the
        // current stored values.
        appPrefs.load();
        appPrefs.rateShow = false;
        appPrefs.save();

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + this.context.getApplicationContext().getPackageName()));
        this.context.startActivity(goToMarket);
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        AppPreferences appPrefs = SelvaTro.getSettings(this.context);
        appPrefs.load();
        appPrefs.rateShow = false;
        appPrefs.save();
    }
}
