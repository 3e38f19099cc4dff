/*
 * GET request for the theaters of one city, which reports its body to the listener with type 1.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class TheaterListTask extends ApiTask
{
  private String cityId;


  public TheaterListTask(String cityId, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.cityId = cityId;
  }

  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  public final String getUrl()
  {
    // The city id becomes a path segment followed by a trailing slash.
    return "http://www.movieguide.example/api/theater_list/" + cityId + "/";
  }
}
