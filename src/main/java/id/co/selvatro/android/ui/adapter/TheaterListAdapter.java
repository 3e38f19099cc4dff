/*
 * Binds Business entries to theater_list_item rows: a title, an address text combining address and
 * building, a distance and an optional image loaded through ImageLoader. Row views are recycled,
 * and each new row carries a ViewHolder tag that caches its child lookups. Text sizes come from
 * the fontSize preference, read once at construction, with the secondary lines two units smaller
 * than the title.
 */
package id.co.selvatro.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.ui.components.ImageLoader;

import java.util.List;

public final class TheaterListAdapter extends ArrayAdapter<Business> {
    /**
     * Static, so each new adapter replaces the inflater used by every instance with one from its
     * own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    private ImageLoader imageLoader;
    private int textSize;

    public TheaterListAdapter(Activity activity, Context context, List<Business> businesses) {
        super(context, R.layout.theater_list_item, businesses);
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context, "cache");
        AppPreferences settings = SelvaTro.getSettings(context);
        // fontSize is stored as text and parsed once here. For example, "16" gives 16 sp titles
        // and 14 sp address and distance lines, while a non-numeric value throws
        // NumberFormatException.
        textSize = Integer.parseInt(settings.fontSize);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Business business = getItem(position);

        // A fresh row gets a ViewHolder as its tag, and a recycled convertView already carries
        // one, so the cast below works for both.
        if (view == null) {
            view = inflater.inflate(R.layout.theater_list_item, null);

            ViewHolder holder = new ViewHolder(this, view);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        TextView title = holder.getTitle();
        if (business.title != null) {
            title.setText(business.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            title.setText("");
        }

        TextView address = holder.getAddress();
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
        // Example: address "A" with building "B" gives "A\nB", and building alone gives "B". If
        // both are null or empty, the text stays "" and the view is hidden.
        String addr = "";
        if (business.address != null && !business.address.equals("")) {
            addr = business.address;
        }
        if (business.building != null && !business.building.equals("")) {
            if (addr.equals("")) {
                addr = business.building;
            } else {
                addr += "\n" + business.building;
            }
        }

        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous item left.
        if (addr.equals("")) {
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(addr);
        }

        TextView distance = holder.getDistance();
        if (business.distanceText == null || business.distanceText.equals("")) {
            distance.setVisibility(View.GONE);
        } else {
            distance.setVisibility(View.VISIBLE);
            distance.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
            distance.setText(business.distanceText);
        }

        LinearLayout imageContainer = holder.getImageContainer();
        if (business.imageUrl == null || business.imageUrl.equals("")) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            holder.getImage().setTag(business.imageUrl);
            imageLoader.display(business.imageUrl, holder.getImage(), R.drawable.blank);
        }

        return view;
    }
}
