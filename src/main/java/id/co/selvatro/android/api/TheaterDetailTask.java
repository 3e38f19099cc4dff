/*
 * GET request for one theater's details by numeric id, which reports its body to the listener with
 * type 1.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class TheaterDetailTask extends ApiTask
{
  private int theaterId;


  public TheaterDetailTask(int theaterId, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.theaterId = theaterId;
  }

  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  public final String getUrl()
  {
    return "http://www.movieguide.example/api/theater_detail/" + String.valueOf(theaterId);
  }
}
