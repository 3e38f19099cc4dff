/*
 * Base class for the listing fragments: it keeps the attached activity for subclasses and requires
 * them to implement reload.
 */
package id.co.selvatro.android.ui.listing;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseListFragment extends Fragment {

    protected Activity activity;

    public abstract void reload();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclasses read this field, so it stays null until attach.
        this.activity = activity;
    }

}
