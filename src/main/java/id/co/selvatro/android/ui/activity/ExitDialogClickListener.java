package id.co.selvatro.android.ui.activity;

import android.view.View;

import id.co.selvatro.android.R;

/**
 * Opens a yes/no dialog with the exit_application strings, and the answer is handled by
 * ReportDialogCallback.
 */
final class ExitDialogClickListener implements View.OnClickListener
{
 final MovieDetailActivity activity;

 ExitDialogClickListener(MovieDetailActivity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onClick(View v)
 {
  new com.afollestad.materialdialogs.m(activity)
  .a(R.string.exit_application)
  .b(R.string.exit_application_message)
  .c(R.string.yes)
  .d(R.string.no)
  .a(new ReportDialogCallback(this))
  .d();
 }
}
