/*
 * Opens TheaterDetailActivity for one theater whose id is fixed when the listener is built.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MovieTheaterClickListener implements View.OnClickListener
{
 final int businessId;
 final MovieDetailActivity activity;

 MovieTheaterClickListener(MovieDetailActivity activity, int businessId)
 {
  this.activity = activity;
  this.businessId = businessId;
 }

 @Override
 public final void onClick(View v)
 {
  Intent intent = new Intent(activity, TheaterDetailActivity.class);
  Bundle bundle = new Bundle();
  // putSerializable stores a boxed Integer, and TheaterDetailActivity reads it back with getInt.
  bundle.putSerializable("business_id", businessId);
  // The page level value 2 is passed on as given.
  bundle.putInt("page_level", 2);
  intent.putExtras(bundle);
  activity.startActivity(intent);
 }
}
