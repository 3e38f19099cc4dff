/*
 * Switches MovieDetailActivity's loading indicators on and off from messages. Message 1 shows both
 * the toolbar spinner and loadingProgress, and message 2 hides them. Any other what value is
 * ignored.
 */
package id.co.selvatro.android.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MovieDetailHandler extends Handler
{
 final MovieDetailActivity activity;
 
 MovieDetailHandler(MovieDetailActivity activity) 
 {
  this.activity = activity;
 }
 
 @Override
 public final void handleMessage(Message msg) 
 {
  // Messages that arrive once the activity is finishing are dropped, so a late task result does
  // not touch views of a closing screen.
  if (!activity.isFinishing()) 
  {
   // Show loading indicator
   if (msg.what == 1) 
   {
    activity.setSupportProgressBarIndeterminateVisibility(true);
    activity.loadingProgress.setVisibility(View.VISIBLE);
   }
   // Finish Loading Indicator
   else if (msg.what == 2) 
   {
    activity.setSupportProgressBarIndeterminateVisibility(false);
    activity.loadingProgress.setVisibility(View.GONE);
   }
  }
 }
}
