package id.co.selvatro.android.ui.activity;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.R;
import id.co.selvatro.android.api.ReportInappropriateTask;
import id.co.selvatro.android.loader.CommonUtils;

final class ReportDialogCallback extends MaterialDialog.ButtonCallback
{
 final ReportClickListener listener;

 ReportDialogCallback(ReportClickListener listener)
 {
  this.listener = listener;
 }

 /**
  * Sends the movie id through ReportInappropriateTask and shows the thank-you message at once, without
  * waiting for the task to finish.
  */
 @Override
 public final void onPositive(MaterialDialog dialog) 
 {
  super.onPositive(dialog);

  new ReportInappropriateTask(listener.activity.movieId, listener.activity).execute();

  CommonUtils.showMessageDialog(listener.activity, listener.activity.getString(R.string.report_as_inappropriate), 
    listener.activity.getString(R.string.thank_you_for_reporting_inappropriate));
 }

 /**
  * Only defers to the base callback; no report is sent.
  */
 @Override
 public final void onNegative(MaterialDialog dialog) {
  super.onNegative(dialog);
 }

}
