/*
 * When a movie is present, the click posts handler message 1 to show loading, then runs a
 * VideoUpdateTask for the movie id with value 2.
 */
package id.co.selvatro.android.ui.activity;

import android.view.View;

import id.co.selvatro.android.api.VideoUpdateTask;

final class MovieActionTwoClickListener implements View.OnClickListener
{
 final MovieDetailActivity activity;

 MovieActionTwoClickListener(MovieDetailActivity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onClick(View v) 
 {
  // Without a movie the click is a no-op.
  if (activity.movie != null) 
  {
   MovieDetailActivity.handler.sendMessage(MovieDetailActivity.handler.obtainMessage(1));

   new VideoUpdateTask(activity.movieId, 2, activity).execute();
  }
 }
}
