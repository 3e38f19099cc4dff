/*
 * Sends coordinates to the server and reads back a pipe-separated answer: a text used in the
 * messages, the detected city's id and name, then optional ad flags and an ad id. The flags are
 * written to the shared preferences before the home activity refreshes its ads. Then, if the
 * detected city differs from the stored one, a dialog offers to switch through ChangeCityCallback;
 * otherwise a notice may confirm the city. The task has no listener, so failures never reach
 * onFailure.
 */
package id.co.selvatro.android.api;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.loader.StringUtils;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.ui.activity.HomeActivity;

public final class NearestCityTask extends ApiTask
{
  /**
   * Package-visible so that ChangeCityCallback can call reloadData on it.
   */
  HomeActivity activity;

  private double latitude;
  private double longitude;
  /**
   * When true, a notice is shown even if the detected city matches the stored one.
   */
  private boolean showSameCityMessage;


  public NearestCityTask(HomeActivity activity, double latitude, double longitude, boolean showSameCityMessage)
  {
    super(RequestType.DIRECT, null);
    this.latitude = latitude;
    this.longitude = longitude;
    this.activity = activity;
    this.showSameCityMessage = showSameCityMessage;
  }

  @Override
  public final int getType()
  {
    return 0;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    onResult((String)result);
  }

  @Override
  protected final void onResult(String result)
  {
    // The answer closes the "detecting location" progress dialog, as the failure paths do.
    activity.dismissProgress();
    // An empty result, as returned after a failed fetch, skips all further processing.
    if (!result.equals(""))
    {
      final AppPreferences settings = SelvaTro.getSettings(activity);

      final String[] parts = StringUtils.split(result, "|");

      // Answers with fewer than four fields are ignored; fields four to seven are each read only
      // when present. For example, "A|12|B|1" sets only the first flag and leaves the other flags
      // and the ad id as stored.
      if (parts.length >= 4)
      {
        final String newCityId = parts[1];
        if (parts.length >= 4)
        {
          String showAirpush = parts[3];
          // Each flag changes only on exactly "1" or "0"; any other value keeps the stored
          // setting.
          if (showAirpush.equals("1"))
          {
            settings.showBannerAirpush = true;
            settings.save();
          }
          else if (showAirpush.equals("0"))
          {
            settings.showBannerAirpush = false;
            settings.save();
          }
        }
        if (parts.length >= 5)
        {
          String showAdmobHome = parts[4];
          if (showAdmobHome.equals("1"))
          {
            settings.showBannerAdmobHome = true;
            settings.save();
          }
          else if (showAdmobHome.equals("0"))
          {
            settings.showBannerAdmobHome = false;
            settings.save();
          }
        }
        if (parts.length >= 6)
        {
          String showAdmobDetail = parts[5];
          if (showAdmobDetail.equals("1"))
          {
            settings.showBannerAdmobDetail = true;
            settings.save();
          }
          else if (showAdmobDetail.equals("0"))
          {
            settings.showBannerAdmobDetail = false;
            settings.save();
          }
        }
        if (parts.length >= 7)
        {
          String admobId = parts[6];
          // An empty id keeps the stored one.
          if (!admobId.equals(""))
          {
            settings.admobId = admobId;
            settings.save();
          }
        }

        // Runs whether or not any setting changed.
        activity.refreshAds();

        // Only the ids are compared; the name from the answer is stored only if the user confirms
        // the dialog.
        if (!newCityId.equals(settings.capitalCityId))
        {
          final String newCityName = parts[2];
          String message = String.format(activity.getString(R.string.change_current_city), parts[0], newCityName);

          new MaterialDialog.Builder(activity)
            .title(R.string.change_city)
            .content(message)
            .positiveText(R.string.yes).negativeText(R.string.no)
            .callback(new ChangeCityCallback(this, settings, newCityId, newCityName)).show();
        }
        else if (showSameCityMessage)
        {
          String message = String.format(activity.getString(R.string.change_current_city_same), parts[0]);

          new MaterialDialog.Builder(activity)
            .content(message)
            .positiveText("OK").show();
        }
      }
    }
  }

  @Override
  public final String getUrl()
  {
    return "http://www.movieguide.example/api/nearest_city3/" + String.valueOf(latitude) + "/" + String.valueOf(longitude);
  }
}
