/*
 * Starts a theater search from a button click, using the current text of the given search field.
 * The text is read at click time, not when the listener is created.
 */
package id.co.selvatro.android.ui.listing;

import android.view.View;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener {

    final TheaterListFragment fragment;
    final EditText searchInput;

    SearchClickListener(TheaterListFragment theaterListFragment, EditText editText) {
        this.fragment = theaterListFragment;
        this.searchInput = editText;
    }

    @Override
    public void onClick(View view) {
        fragment.searchTheaters(searchInput.getText().toString());
    }
}
