/*
 * Opens ImageGalleryActivity on a one-photo gallery: the movie's thumb, described by its title.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MoviePhotosClickListener implements View.OnClickListener
{
 final MovieDetailActivity activity;

 MoviePhotosClickListener(MovieDetailActivity activity)
 {
  this.activity = activity;
 }

 @Override
 public final void onClick(View v)
 {
  // @Info: Show Photos
  Intent intent = new Intent(activity, ImageGalleryActivity.class);
  Bundle bundle = new Bundle();
  // activity.movie must be set before a click; there is no null check here.
  String[] photos = new String[] { activity.movie.thumb };
  String[] photoDescriptions = new String[1];
  if (activity.movie.title != null) {
    photoDescriptions[0] = activity.movie.title;
  }
  else {
    // A null title becomes an empty description, so the description array stays the same length as
    // the photo array.
    photoDescriptions[0] = "";
  }
  bundle.putStringArray("photos", photos);
  bundle.putStringArray("photo_descriptions", photoDescriptions);
  // Index 0 opens the gallery on its only photo.
  bundle.putInt("photo_index", 0);
  intent.putExtras(bundle);
  activity.startActivity(intent);
 }
}
