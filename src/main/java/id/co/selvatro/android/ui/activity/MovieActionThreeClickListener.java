/*
 * The click starts a VideoUpdateTask with value 3 for the shown movie's id, after sending handler
 * message 1 to show loading.
 */
package id.co.selvatro.android.ui.activity;

import android.view.View;

import id.co.selvatro.android.api.VideoUpdateTask;

final class MovieActionThreeClickListener implements View.OnClickListener
{
 final MovieDetailActivity activity;

 MovieActionThreeClickListener(MovieDetailActivity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onClick(View v) 
 {
  // The click is ignored until a movie is loaded.
  if (activity.movie != null) 
  {
   MovieDetailActivity.handler.sendMessage(MovieDetailActivity.handler.obtainMessage(1));

   new VideoUpdateTask(activity.movieId, 3, activity).execute();
  }
 }
}
