/*
 * Lists the theaters of one city, sorted by distance from the stored location, with a search box
 * and pull-to-refresh. loadTheaters shows cached rows from the database and starts TheaterListTask
 * when the cache is empty or older than seven days. onResult replaces the city's cached rows with
 * the download and records the download time. refreshList is the shared display step: it computes
 * each theater's distance text, sorts, refills the adapter and always ends by sending the hide
 * message. settings is read in onCreate and the handler is created in onCreateView, and both must
 * exist before refreshList, onResult or the loads run.
 */
package id.co.selvatro.android.ui.listing;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.database.BusinessDao;
import id.co.selvatro.android.database.DatabaseHelper;
import id.co.selvatro.android.listener.ResultListener;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.api.TheaterListTask;
import id.co.selvatro.android.ui.adapter.TheaterListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TheaterListFragment extends BaseListFragment implements ResultListener {

    /**
     * Set to 1 in onCreateView; in this code only TheaterItemClickListener reads it, to set the
     * detail page level.
     */
    int pageIndex;
    /**
     * longitude and latitude are the point the list is sorted from. They are copied from settings
     * in onCreate, again when onStart sees the stored location change, and on pull-to-refresh. A 0
     * in either skips distances and sorting.
     */
    float longitude;
    float latitude;
    SwipeRefreshLayout refreshLayout;
    View rootView;
    /**
     * Package-visible so that TheaterRefreshListener can read the stored location; refreshList
     * also reads its accuracy.
     */
    AppPreferences settings;

    /**
     * The list currently shown. refreshList may swap in a new list object, so any reference taken
     * earlier can go stale.
     */
    private List<Business> theaters;
    private ListView theaterList;
    private TheaterListAdapter theaterAdapter;
    private String capitalCityId;
    private TheaterListTask theaterTask;
    /**
     * Created in onCreateView; sendShowProgress and sendHideProgress both post to it.
     */
    private Handler handler;
    /**
     * The last font size setting seen; onStart compares the stored value against it to decide
     * whether to refresh.
     */
    private String fontSize;

    /**
     * Creates the fragment with its arguments
     */
    public static TheaterListFragment newInstance(String capitalCityId) {
        TheaterListFragment fragment = new TheaterListFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putString("capitalCityId", capitalCityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Send message to display progress
     */
    private void sendShowProgress() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Send message to hide progress
     */
    private void sendHideProgress() {
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * Refreshes the list and shows the details / arrange the order
     */
    final void refreshList() {
        if (theaters != null) {
            // When the stored latitude or longitude is 0, distances and sorting are skipped and
            // the list keeps its given order.
            if (latitude != 0 && longitude != 0) {
                Location source = new Location("source");
                source.setLatitude(latitude);
                source.setLongitude(longitude);

                for (Business business : theaters) {
                    // Theaters with a 0 coordinate get empty text and a fixed distance of
                    // 100000000 in place of a measured one.
                    if (business.latitude == 0 || business.longitude == 0) {
                        business.distanceText = "";
                        business.distance = 100000000;
                        continue;
                    }

                    Location destination = new Location("destination");
                    destination.setLatitude(business.latitude);
                    destination.setLongitude(business.longitude);

                    // Location.distanceTo returns meters.
                    float distInMeter = source.distanceTo(destination);
                    float accuracyInMeter = settings.accuracy;
                    StringBuilder distanceText = new StringBuilder();
                    // When the location accuracy is greater than the distance, the accuracy is
                    // shown as an upper bound with a "<" prefix in place of the distance. For
                    // example, accuracy 1500 m and distance 800 m give round(1500 / 1000 * 10) =
                    // 15, then 1.5, shown as "< 1.5 km"; accuracy 300 m gives "< 300 m".
                    if (accuracyInMeter > distInMeter) {
                        if (accuracyInMeter > 1000) {
                            // Calculates km
                            float dist = Math.round(accuracyInMeter / 1000 * 10);
                            dist = dist / 10;
                            distanceText.append("< ").append(dist).append(" ").append("km");
                        } else {
                            int dist = Math.round(accuracyInMeter);
                            distanceText.append("< ").append(dist).append(" ").append("m");
                        }
                    } else {
                        // Kilometers keep one decimal by rounding to tenths: 2346 m gives
                        // round(23.46) = 23, then 2.3, shown as "2.3 km". Exactly 1000 m stays in
                        // meters as "1000 m".
                        if (distInMeter > 1000) {
                            // Calculates km
                            float dist = Math.round(distInMeter / 1000 * 10);
                            dist = dist / 10;
                            distanceText.append(dist).append(" ").append("km");
                        } else {
                            // Calculates in meter
                            int dist = Math.round(distInMeter);
                            distanceText.append(dist).append(" ").append("m");
                        }
                    }
                    business.distanceText = distanceText.toString();
                    // The sort key is the measured distance, even when the text shows the accuracy
                    // bound.
                    business.distance = distInMeter;
                }

                // Sorting a copied array and rebuilding the list leaves theaters as a new
                // ArrayList in SortComparator's order; the comparator is given this fragment.
                Business[] array = theaters.toArray(new Business[theaters.size()]);
                Arrays.sort(array, new SortComparator(this));
                theaters = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {
                    theaters.add(array[i]);
                }
            }
            if (theaterAdapter == null) {
                theaterAdapter = new TheaterListAdapter(activity, activity, theaters);
                theaterList.setAdapter(theaterAdapter);
            } else {
                // An empty adapter only needs the theaters appended. A filled one is cleared first
                // so that earlier rows, such as a previous search, do not remain.
                if (theaterAdapter.getCount() == 0) {
                    for (Business business : theaters) {
                        theaterAdapter.add(business);
                    }
                    theaterAdapter.notifyDataSetChanged();
                } else {
                    theaterAdapter.clear();
                    // filtered is a same-order copy of theaters, and theaters points at it once
                    // the adapter has been refilled.
                    List<Business> filtered = new ArrayList<>();
                    for (int i = 0; i < theaters.size(); i++) {
                        filtered.add(theaters.get(i));
                        theaterAdapter.add(theaters.get(i));
                    }
                    theaters = filtered;
                    theaterAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Only a null list shows this dialog. An empty list leaves the adapter empty.
            CommonUtils.showMessageDialog(activity, "Info Film", activity.getResources().getString(R.string.no_movie));
        }
        sendHideProgress();
    }

    @Override
    public void onFailure() {
        sendHideProgress();
    }

    /**
     * Parses the JSON result, caches the theaters in the database and shows them.
     */
    @Override
    public void onResult(String result, int type) {
        // When the download holds no businesses list, theaters becomes null and refreshList shows
        // the no-data dialog.
        theaters = JsonParser.parseBusinessPage(activity, result).businesses;

        if (theaters != null) {
            // The city's rows are deleted before the new ones are inserted, so the cache mirrors
            // the latest download for that city. A null list keeps both the old rows and the old
            // timestamp.
            DatabaseHelper.getInstance().getWritableDatabase()
                    .delete("business", "capital_city_id = ?", new String[]{capitalCityId});
            for (Business business : theaters) {
                SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("business_id", business.businessId);
                values.put("business_category_id", business.businessCategoryId);
                values.put("capital_city_id", business.capitalCityId);
                values.put("title", business.title);
                values.put("building", business.building);
                values.put("address", business.address);
                values.put("image_url", business.imageUrl);
                values.put("phone_number", business.phoneNumber);
                values.put("phone_number_alternate", business.phoneNumberAlternate);
                values.put("fax_number", business.faxNumber);
                values.put("email", business.email);
                values.put("website", business.website);
                values.put("message", business.message);
                values.put("longitude", business.longitude);
                values.put("latitude", business.latitude);
                values.put("movies_json", business.moviesJson);
                values.put("is_detail", 0);
                values.put("last_update", System.currentTimeMillis());
                writableDatabase.insert("business", null, values);
            }
            // The weekly refetch in loadTheaters counts from this download.
            settings.cinemaLastUpdate = System.currentTimeMillis();
            settings.save();
        }

        refreshList();
    }

    @Override
    public void reload() {
        // rootView is null until onCreateView runs, so a reload before then does nothing.
        // Otherwise it only resets the search hint text.
        if (rootView != null) {
            EditText searchInput = (EditText) rootView.findViewById(R.id.txtSearch);
            searchInput.setHint(
                    activity.getResources().getString(R.string.cinema_search_hint));
        }
    }

    public void searchTheaters(String searchKeyword) {
        // An empty keyword shows a prompt and searches nothing. The text is not trimmed, so a
        // keyword of spaces is still searched.
        if (searchKeyword.equals("")) {
            CommonUtils.showMessageDialog(activity,
                    getResources().getString(R.string.cinema_list),
                    getResources().getString(R.string.enter_search_keyword));
        } else {
            // The keyword's MD5 hex digest is compared, ignoring case, with a fixed digest. A
            // match turns on developer mode in the saved settings and skips the search.
            String secretMode = CommonUtils.md5(searchKeyword);
            if (secretMode.equalsIgnoreCase("bbfced0122e8482d457623db6942e160")) {
                settings.developerMode = true;
                settings.save();

                CommonUtils.showMessageDialog(activity, "Developer Mode",
                        "You're entering Developer Mode.\nPlease use it wisely.");
            } else {
                // The no-result branch below hides progress itself because it does not go through
                // refreshList.
                sendShowProgress();

                // Search results replace theaters, so a later refreshList from onStart, or after a
                // font change, shows the search results rather than the full city list.
                theaters = BusinessDao.searchBusinesses(capitalCityId, searchKeyword);
                if (theaters.size() == 0) {
                    sendHideProgress();
                    CommonUtils.showMessageDialog(activity,
                            getResources().getString(R.string.cinema_list),
                            getResources().getString(R.string.cinema_no_data));
                } else {
                    refreshList();
                }
            }
        }
    }

    public void loadTheaters() {
        // Each local branch below hides progress again, either directly or through refreshList;
        // for a download, onResult and onFailure both hide it.
        sendShowProgress();

        theaters = BusinessDao.getBusinessesByCity(capitalCityId);
        // An empty cache starts a download when the network is available; otherwise progress is
        // hidden and the adapter is left as it is.
        if (theaters.size() == 0) {
            if (CommonUtils.checkNetworkConnection(activity, true)) {
                theaterTask = new TheaterListTask(capitalCityId, this);
                theaterTask.execute();
            } else {
                sendHideProgress();
            }
        } else {
            // Cached theaters are shown first; a stale cache also starts a download whose result
            // replaces them through onResult.
            refreshList();

            AppPreferences preferences = SelvaTro.getSettings(activity);
            // Seconds since the last recorded download, with the division done on a long before
            // the cast. For example, a cinemaLastUpdate eight days back gives 691200, which is
            // over 604800 and starts a refetch.
            int lastUpdate = (int) ((System.currentTimeMillis() - preferences.cinemaLastUpdate) / 1000);
            // Reload cinema from server when it's been 7 days update (604800 sec = 7 day)
            if (lastUpdate > 604800) {
                theaterTask = new TheaterListTask(capitalCityId, this);
                theaterTask.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            capitalCityId = args.getString("capitalCityId");
        }

        // The fragment lifecycle calls onAttach before onCreate, so activity is already set here.
        settings = SelvaTro.getSettings(activity);
        // This is the starting point for sorting; onStart compares the stored settings against it
        // to detect a move.
        longitude = settings.longitude;
        latitude = settings.latitude;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.theater_fragment, container, false);
        // Recorded at view creation so that onStart can detect a later change.
        fontSize = SelvaTro.getSettings(getActivity()).fontSize;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new TheaterRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.blue_bright, R.color.green_light, R.color.orange_light, R.color.red_light);
        theaterList = (ListView) rootView.findViewById(R.id.listTheater);

        theaterList.setOnItemClickListener(new TheaterItemClickListener(this));

        EditText searchInput = (EditText) rootView.findViewById(R.id.txtSearch);
        ImageButton actionButton = (ImageButton) rootView.findViewById(R.id.actionButton);
        // The button and the Enter key both search using the text of the same field.
        actionButton.setOnClickListener(new SearchClickListener(this, searchInput));

        searchInput.setOnKeyListener(new SearchKeyListener(this, searchInput));

        pageIndex = 1;

        // Must be created before the posts below and before any show or hide message is sent.
        handler = new ProgressHandler(this);

        // theaters is null on first creation, so a RefreshTask is posted. When the view is rebuilt
        // while a list is still held, a ReloadTask is posted instead. Posting defers the work
        // until onCreateView has returned.
        if (theaters == null) {
            handler.post(new RefreshTask(this));
        } else {
            handler.post(new ReloadTask(this));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Settings are read again on every start so that a new stored location or font size is
        // picked up.
        settings = SelvaTro.getSettings(activity);
        // A changed location re-sorts the current list without reloading; otherwise a changed
        // font size also reruns refreshList.
        if (settings.latitude != latitude || settings.longitude != longitude) {
            longitude = settings.longitude;
            latitude = settings.latitude;

            // The explicit show and hide wrap a synchronous refresh; refreshList itself also sends
            // a hide.
            sendShowProgress();
            refreshList();
            sendHideProgress();
        } else {
            String newFontSize = settings.fontSize;
            // fontSize is set in onCreateView, which the fragment lifecycle runs before onStart,
            // so it is not null here.
            if (!fontSize.equals(newFontSize)) {
                fontSize = newFontSize;
                refreshList();
            }
        }
    }

}
