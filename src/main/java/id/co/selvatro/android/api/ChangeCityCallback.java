/*
 * Button handler for the city-change dialog: confirming stores the new city id and name in the
 * shared preferences, saves them and asks the home activity to reload its data; declining only
 * closes the dialog.
 */
package id.co.selvatro.android.api;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.model.AppPreferences;

final class ChangeCityCallback extends MaterialDialog.ButtonCallback
{
  final NearestCityTask task;
  final AppPreferences settings;
  final String newCityId;
  final String newCityName;

  ChangeCityCallback(NearestCityTask task, AppPreferences settings, String newCityId, String newCityName)
  {
    this.task = task;
    this.settings = settings;
    this.newCityId = newCityId;
    this.newCityName = newCityName;
  }

  @Override
  public final void onPositive(MaterialDialog dialog)
  {
    super.onPositive(dialog);

    settings.capitalCityId = newCityId;
    settings.capitalCity = newCityName;
    settings.save();

    // The reload comes after the save, so the stored city is already updated when it runs.
    task.activity.reloadData();
  }

  @Override
  public final void onNegative(MaterialDialog dialog)
  {
    super.onNegative(dialog);
  }
}
