/*
 * GET request that reports one movie by id and passes the body to the listener with type 13, which
 * sets it apart from the type-1 tasks.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class ReportInappropriateTask extends ApiTask
{
  private int movieId;


  public ReportInappropriateTask(int movieId, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.movieId = movieId;
  }

  @Override
  public final int getType()
  {
    return 13;
  }

  @Override
  public final String getUrl()
  {
    return "http://www.movieguide.example/api/report_inappropriate/" + String.valueOf(movieId);
  }
}
