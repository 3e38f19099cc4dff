/*
 * Feeds the home ViewPager three pages for one city: a MovieListFragment built with 2, a
 * MovieListFragment built with 1, then a TheaterListFragment. setCity only affects fragments
 * created afterwards. Because getItemPosition always answers POSITION_NONE, a following
 * notifyDataSetChanged makes the pager drop and recreate every page, so the new city reaches all
 * three.
 */
package id.co.selvatro.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.co.selvatro.android.R;
import id.co.selvatro.android.ui.listing.MovieListFragment;
import id.co.selvatro.android.ui.listing.TheaterListFragment;

public final class HomePagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private String city;

    public HomePagerAdapter(String city, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.city = city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final Fragment getItem(int number) {
        Fragment fragment = null;
        // Positions 0 and 1 are the movie lists. Every other position, including any beyond
        // getCount, yields the theater list, and getPageTitle follows the same order.
        if (number == 0) {
            fragment = MovieListFragment.newInstance(2, city);
        } else if (number == 1) {
            fragment = MovieListFragment.newInstance(1, city);
        } else {
            fragment = TheaterListFragment.newInstance(city);
        }
        return fragment;
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        CharSequence title = "";
        if (position == 0) {
            title = this.context.getResources().getString(R.string.playing_now);
        } else if (position == 1) {
            title = this.context.getResources().getString(R.string.coming_soon);
        } else {
            title = this.context.getResources().getString(R.string.cinema_list);
        }
        return title;
    }
}
