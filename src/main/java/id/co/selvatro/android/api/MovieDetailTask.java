/*
 * GET request for one movie's details, addressed by slug and numeric id, that reports its body to
 * the listener with type 1.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class MovieDetailTask extends ApiTask
{
  private String slug;
  private int movieId;


  public MovieDetailTask(String slug, int movieId, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.slug = slug;
    this.movieId = movieId;
  }

  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  public final String getUrl()
  {
    // The slug comes before the id, so slug "abc" with id 42 ends the path in "/abc/42".
    return "http://www.movieguide.example/api/movie_detail/" + slug + "/" + String.valueOf(movieId);
  }
}
