/*
 * GET request for one page of movies in a category, which reports its body to the listener with
 * type 1.
 */
package id.co.selvatro.android.api;

import id.co.selvatro.android.listener.ResultListener;

public final class MovieListTask extends ApiTask
{
  private String category;
  private int page;


  public MovieListTask(String category, int page, ResultListener listener)
  {
    super(RequestType.DIRECT, listener);
    this.category = category;
    this.page = page;
  }

  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  public final String getUrl()
  {
    // Category and page form the last two path segments, so "x" and 2 end in "/x/2".
    return "http://www.movieguide.example/api/movie_list/" + category + "/" + String.valueOf(page);
  }
}
