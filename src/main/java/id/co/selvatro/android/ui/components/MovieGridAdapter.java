/*
 * Adapts a list of Movie items to grid cells that show a title and a thumbnail. Cells are inflated
 * once and reused through a GridItemHolder stored as the view's tag. Each thumbnail is first tried
 * through CommonUtils.loadDrawable. If that yields nothing, the adapter's ImageLoader fetches it,
 * and the view is tagged with the url so that a late download is not shown in a cell that now
 * holds another movie.
 */
package id.co.selvatro.android.ui.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.selvatro.android.R;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.model.Movie;

import java.util.List;

public final class MovieGridAdapter extends ArrayAdapter<Movie> {

	/**
	 * Static, so every adapter shares it and each new constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	private int textSize;
	private int posterHeight;
	private LinearLayout.LayoutParams layoutParams;
	private ImageLoader imageLoader;
	private Activity activity;

	public MovieGridAdapter(Activity activity, Context context, List<Movie> movies) {
		super(context, R.layout.movie_grid_item, movies);
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textSize = 16;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Height in pixels of four text sizes: with density 2.0 and text size 16, 2.0 * 16 * 4 =
		// 128 px.
		this.posterHeight = (int) (metrics.density * this.textSize * 4.0f);
		// Cached files go to the "cache" subdirectory under the loader's SelvaTro directory.
		this.imageLoader = new ImageLoader(activity.getApplicationContext(), "cache");
		this.layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				this.posterHeight);
	}

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		Movie m = this.getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_grid_item, null);
			holder = new GridItemHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// A reused cell already carries the holder that was set as its tag when it was
			// inflated.
			holder = (GridItemHolder) convertView.getTag();
		}
		TextView label = holder.getTitleView();
		// Scaled pixels follow the user's font scale, while posterHeight is fixed in pixels at
		// construction.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
		label.setLayoutParams(layoutParams);
		label.setText(m.title);

		ImageView imageThumb = holder.getImageView();
		Drawable loadedDrawable = CommonUtils.loadDrawable(this.getContext().getApplicationContext(), m.thumb);
		if (loadedDrawable != null) {
			// The tag is updated on this path too, so a download still running for the view's old
			// url fails the tag check in LoaderThread and is not drawn over this image.
			imageThumb.setTag(m.thumb);
			imageThumb.setImageDrawable(loadedDrawable);
		} else {
			// The loader thread only binds the bitmap while the tag still matches the url.
			imageThumb.setTag(m.thumb);
			// The placeholder is passed as the loading image, so it shows at once whenever a
			// download has to be queued.
			imageLoader.display(m.thumb, holder.getImageView(), imageLoader.placeholderRes);
		}

		return convertView;
	}
}
