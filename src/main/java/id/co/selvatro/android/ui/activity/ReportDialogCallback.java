package id.co.selvatro.android.ui.activity;

import id.co.selvatro.android.R;
import id.co.selvatro.android.loader.CommonUtils;

final class ReportDialogCallback extends com.afollestad.materialdialogs.n 
{
 final ExitDialogClickListener listener;

 ReportDialogCallback(ExitDialogClickListener listener)
 {
  this.listener = listener;
 }

 /**
  * Sends the movie id through ReportMovieTask and shows the thank-you message at once, without
  * waiting for the task to finish.
  */
 @Override
 public final void a(com.afollestad.materialdialogs.h dialog) 
 {
  super.a(dialog);

  new id.co.selvatro.android.task.ReportMovieTask(listener.activity.movieId, listener.activity).execute();

  CommonUtils.showMessageDialog(listener.activity, listener.activity.getString(R.string.report_as_inappropriate), 
    listener.activity.getString(R.string.thank_you_for_reporting_inappropriate));
 }

 /**
  * Only defers to the base callback; no report is sent.
  */
 @Override
 public final void b(com.afollestad.materialdialogs.h dialog) {
  super.b(dialog);
 }

}
