/*
 * Fills ImageGalleryActivity's description text from a list of strings indexed like the gallery
 * items. A selected position with no matching entry gives empty text, e.g. position 5 with three
 * descriptions. When nothing is selected, the first description is shown, or empty text if the
 * list is empty.
 */
package id.co.selvatro.android.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Items are cast to String, so every entry must be a String.
 */
final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
 final ImageGalleryActivity activity;
 final List items;
 
 GalleryItemSelectedListener(ImageGalleryActivity activity, List items) 
 {
  this.activity = activity;
  this.items = items;
 }
 
 @Override
 public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
 {
  if(items.size() > position)
  {
   String item = (String) items.get(position);
   activity.photoDescriptionView.setText(item);
  }
  else
  {
   activity.photoDescriptionView.setText("");
  }
 }
 
 @Override
 public final void onNothingSelected(final AdapterView<?> parent)
 {
  if(items.size() > 0)
  {
   String item = (String) items.get(0);
   activity.photoDescriptionView.setText(item);
  }
  else
  {
   activity.photoDescriptionView.setText("");
  }
 }
}
