/*
 * Caches a theater row's child views so recycled rows skip repeated searches. Each getter looks up
 * its view by id in the wrapped row on first use and returns the stored reference afterwards. One
 * holder belongs to one row view, attached as its tag by TheaterListAdapter.
 */
package id.co.selvatro.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.selvatro.android.R;

final class ViewHolder {
    final TheaterListAdapter adapter;
    private View itemView;
    private LinearLayout imageContainer = null;
    private ImageView image = null;
    private TextView title = null;
    private TextView address = null;
    private TextView distance = null;

    public ViewHolder(TheaterListAdapter adapter, View convertView) {
        this.adapter = adapter;
        itemView = convertView;
    }

    public final LinearLayout getImageContainer() {
        // If the id is missing from the layout, findViewById returns null, so the field stays null
        // and the lookup repeats on every call.
        if (imageContainer == null) {
            imageContainer = (LinearLayout) itemView
                    .findViewById(R.id.imageContainer);
        }
        return imageContainer;
    }

    public final TextView getTitle() {
        if (title == null) {
            title = (TextView) itemView.findViewById(R.id.title);
        }
        return title;
    }

    public final TextView getAddress() {
        if (address == null) {
            address = (TextView) itemView.findViewById(R.id.address);
        }
        return address;
    }

    public final TextView getDistance() {
        if (distance == null) {
            distance = (TextView) itemView.findViewById(R.id.distance);
        }
        return distance;
    }

    public final ImageView getImage() {
        if (image == null) {
            image = (ImageView) itemView.findViewById(R.id.img);
        }
        return image;
    }
}
