/*
 * Starts a theater search when Enter is pressed in the search field, using the field's current
 * text.
 */
package id.co.selvatro.android.ui.listing;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class SearchKeyListener implements View.OnKeyListener {

    final TheaterListFragment fragment;
    final EditText searchInput;

    SearchKeyListener(TheaterListFragment theaterListFragment, EditText editText) {
        this.fragment = theaterListFragment;
        this.searchInput = editText;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down of Enter searches and consumes the event, so one press runs one
        // search. Other keys and all key-ups return false and go on to normal handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                fragment.searchTheaters(searchInput.getText().toString());
                return true;
            }
        }
        return false;
    }

}
