/*
 * View holder for one movie grid cell, kept as the cell view's tag so that recycled cells skip
 * repeated lookups. The title and image views are each found by id on first request and then kept.
 */
package id.co.selvatro.android.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.selvatro.android.R;

final class GridItemHolder {
    final MovieGridAdapter adapter;
    private TextView titleView;
    private ImageView imageView;
    private View itemView;

    public GridItemHolder(MovieGridAdapter adapter, View itemView) {
        this.adapter = adapter;
        // Null here means not yet looked up; each getter fills its field on the first call.
        titleView = null;
        imageView = null;
        this.itemView = itemView;
    }

    public final TextView getTitleView() {
        if (titleView == null) {
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
        return titleView;
    }

    public final ImageView getImageView() {
        if (imageView == null) {
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
        return imageView;
    }
}
