/*
 * Supplies Gallery views for a list of photo URL strings. Each getView builds a fresh full-size
 * ImageView that is scaled to fit. The image is fetched through an ImageLoader that caches under
 * "cache" and shows empty_film until the photo arrives. The position serves as the item id, and
 * the count is the list size.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import id.co.selvatro.android.R;
import id.co.selvatro.android.ui.components.ImageLoader;

import java.util.List;

public final class ImageGalleryAdapter extends BaseAdapter
{
 final ImageGalleryActivity activity;
 
 private List<String> photos;
 private Context context;
 private ImageLoader imageLoader;
 
 public ImageGalleryAdapter(ImageGalleryActivity activity, Context context, List items) {
  this.activity = activity;
  // The list is kept as passed in, so later changes to it show up in getCount and getView.
  this.photos = items;
  this.context = context;
  this.imageLoader = new ImageLoader(context, "cache");
 }
    
 private String getPhoto(int position) {
  // A position outside 0 to size-1 throws IndexOutOfBoundsException.
  return photos.get(position);
 }

 @Override
 public final int getCount() {
  return photos.size();
 }

 @Override
 public final Object getItem(int position) {
  return getPhoto(position);
 }

 @Override
 public final long getItemId(int position) {
  return position;
 }

 @Override
 public final View getView(int position, View convertView, ViewGroup parent) 
 {
  // convertView is not reused; every call creates a new view.
  final ImageView imageView = new ImageView(context);
  imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
  
  String photo = getPhoto(position);
  imageView.setTag(photo);
  imageLoader.display(photo, imageView, R.drawable.empty_film);
  
  return imageView;
 }
}
