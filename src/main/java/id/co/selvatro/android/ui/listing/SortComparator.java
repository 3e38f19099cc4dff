package id.co.selvatro.android.ui.listing;

import java.util.Comparator;

import id.co.selvatro.android.model.Business;

/**
 * Raw comparator: sorts Business items by ascending distance. Anything else in the list throws
 * ClassCastException.
 */
final class SortComparator implements Comparator {
    final TheaterListFragment fragment;

    SortComparator(TheaterListFragment f) {
        this.fragment = f;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Business p1 = (Business) o1;
        Business p2 = (Business) o2;
        if (p1.distance > p2.distance) {
            return 1;
        }
        if (p1.distance < p2.distance) {
            return -1;
        }
        // Equal distance gives 0, so a stable sort keeps their input order.
        return 0;
    }
}
