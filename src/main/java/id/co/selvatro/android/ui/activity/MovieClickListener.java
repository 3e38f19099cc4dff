/*
 * Opens the movie detail screen for a movie picked on a theater's detail screen. The listener
 * keeps the owning activity and one movie id. On a click it builds an intent whose extras carry
 * that id and the city id of the activity's business.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MovieClickListener implements View.OnClickListener {

    final TheaterDetailActivity theaterActivity;
    final int movieId;

    MovieClickListener(TheaterDetailActivity theaterDetailActivity, int id) {
        this.theaterActivity = theaterDetailActivity;
        this.movieId = id;
    }

    @Override
    public void onClick(View view) {
        Intent detailsIntent = new Intent(theaterActivity, MovieDetailActivity.class);
        Bundle data = new Bundle();
        data.putInt("movie_id", movieId);
        data.putString("capital_city_id", theaterActivity.business.capitalCityId);
        // Page level and movie status id are both fixed at 2 for every click here, whereas the
        // grid listing derives its page level from its fragment.
        data.putInt("page_level", 2);
        data.putInt("movie_status_id", 2);
        detailsIntent.putExtras(data);
        theaterActivity.startActivity(detailsIntent);
    }

}
