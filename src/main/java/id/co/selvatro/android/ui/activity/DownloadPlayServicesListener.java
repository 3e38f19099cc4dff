package id.co.selvatro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Answers the "download Google Play services" dialog: download opens the store page of Google
 * Play services, no closes the screen that asked.
 */
final class DownloadPlayServicesListener extends MaterialDialog.ButtonCallback
{
 final Activity activity;

 DownloadPlayServicesListener(Activity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onPositive(MaterialDialog dialog)
 {
  super.onPositive(dialog);
  Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
  activity.startActivity(goToMarket);
 }

 @Override
 public final void onNegative(MaterialDialog dialog)
 {
  super.onNegative(dialog);
  activity.finish();
 }
}
