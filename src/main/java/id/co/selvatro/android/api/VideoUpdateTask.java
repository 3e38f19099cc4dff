/*
 * GET request for a movie episode's video data that tags its result with episode plus 100, so that
 * one listener can tell episodes apart; episode 3 reports as 103.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class VideoUpdateTask extends ApiTask
{
  private int movieId;
  private int episode;


  public VideoUpdateTask(int movieId, int episode, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.movieId = movieId;
    this.episode = episode;
  }

  @Override
  public final int getType()
  {
    return episode + 100;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    onResult((String)result);
  }

  /**
   * This skips the base failure check, so after a failed fetch the listener gets onFailure from
   * TaskHandler and also an empty result here.
   */
  @Override
  protected final void onResult(final String result)
  {
    if (listener != null)
    {
      listener.onResult(result, episode + 100);
    }
  }

  @Override
  public final String getUrl()
  {
    return "http://www.movieguide.example/api/video_update/" + String.valueOf(movieId) + "/" + String.valueOf(episode);
  }
}
