/*
 * Shows a yes/no dialog on a click. ReportDialogCallback handles the answer, and a positive answer
 * reports the movie.
 */
package id.co.selvatro.android.ui.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.R;

final class ReportClickListener implements View.OnClickListener
{
 final MovieDetailActivity activity;

 ReportClickListener(MovieDetailActivity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onClick(View v)
 {
  new MaterialDialog.Builder(activity)
  .title(R.string.exit_application)
  .content(R.string.exit_application_message)
  .positiveText(R.string.yes)
  .negativeText(R.string.no)
  .callback(new ReportDialogCallback(this))
  .show();
 }
}
