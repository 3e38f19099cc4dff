/*
 * Opens the theater detail screen for a tapped list row and passes the tapped Business as a
 * serializable extra. The page level sent is the fragment's pageIndex plus one.
 */
package id.co.selvatro.android.ui.listing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.ui.activity.TheaterDetailActivity;

final class TheaterItemClickListener implements AdapterView.OnItemClickListener {

    final TheaterListFragment fragment;

    TheaterItemClickListener(TheaterListFragment theaterFragment) {
        this.fragment = theaterFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Business business = (Business) adapterView.getItemAtPosition(position);
        // Null rows are ignored, so no detail screen opens without a theater.
        if (business != null) {
            Intent intent = new Intent(fragment.activity, TheaterDetailActivity.class);

            Bundle data = new Bundle();
            data.putSerializable("business_record", business);
            // pageIndex is set to 1 in onCreateView, so the detail screen receives page level 2.
            data.putInt("page_level", fragment.pageIndex + 1);
            intent.putExtras(data);

            fragment.startActivity(intent);
        }
    }

}
