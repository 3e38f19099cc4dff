/*
 * Shows a swipeable gallery of images whose URLs come in the "photos" extra, starting at the
 * position given by "photo_index". The "photo_descriptions" list goes to
 * GalleryItemSelectedListener to go with the selected image.
 */
package id.co.selvatro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import id.co.selvatro.android.R;
import id.co.selvatro.android.loader.StringUtils;
import id.co.selvatro.android.ui.components.CustomGallery;

import java.util.List;

public class ImageGalleryActivity extends Activity {
	TextView photoDescriptionView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_view);

		Bundle extras = getIntent().getExtras();
		// Without extras, only the empty layout is shown.
		if (extras != null) {
			this.photoDescriptionView = (TextView) findViewById(R.id.textPhotoDescription);
			String[] photosArray = extras.getStringArray("photos");
			String[] photoDescriptionsArray = extras
					.getStringArray("photo_descriptions");
			List<String> imageUrls = StringUtils
					.toList(photosArray);
			List<String> photoDescriptions = StringUtils
					.toList(photoDescriptionsArray);
			int photoIndex = extras.getInt("photo_index");

			CustomGallery gallery = (CustomGallery) findViewById(R.id.galleryView1);
			gallery.setAdapter(new ImageGalleryAdapter(this,
					this, imageUrls));
			// The starting index is set before the listener is attached.
			gallery.setSelection(photoIndex);
			gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(
					this, photoDescriptions));
		}
	}
}
