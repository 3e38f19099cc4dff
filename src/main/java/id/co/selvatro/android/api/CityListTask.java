/*
 * Downloads the city list with no listener and replaces the locally stored cities with the parsed
 * list.
 */
package id.co.selvatro.android.api;

import android.content.Context;

import id.co.selvatro.android.database.CityDao;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.model.CapitalCity;

import java.util.List;

public final class CityListTask extends ApiTask
{
  private Context context;


  public CityListTask(Context context)
  {
    super(RequestType.DIRECT, null);
    this.context = context;
  }

  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    onResult((String)result);
  }

  /**
   * Unlike the base onResult, this ignores the failure flag and parses whatever string the fetch
   * returned.
   */
  @Override
  protected final void onResult(String result)
  {
    List<CapitalCity> list = JsonParser.parseCapitalCities(result);
    // An empty list leaves the stored cities untouched; they are deleted only when a replacement
    // list is at hand.
    if (list.size() > 0)
    {
      CityDao.deleteAll();
      for (CapitalCity city : list)
      {
        CityDao.insert(city);
      }
    }
  }

  @Override
  public final String getUrl()
  {
    return "http://www.movieguide.example/api/city_list";
  }
}
