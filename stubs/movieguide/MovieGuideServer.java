// Stand-in for the movie-guide API server (http://www.movieguide.example/api/) that the app's tasks
// call. It answers every URL they use, computed from data.json beside this file, and serves the
// placeholder images under img/. The app keeps its URLs: pointProxyHere() sets the JVM's
// http.proxyHost/http.proxyPort, so OkHttp and URL.openStream send their requests here.
package movieguide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MovieGuideServer implements HttpHandler
{
  private final JSONObject data;
  private final HttpServer server;
  private final List<Integer> reports = new ArrayList<Integer>();
  // Each film's video before its last video_update, for action 3.
  private final Map<Integer, String> lastVideos = new HashMap<Integer, String>();


  private MovieGuideServer(JSONObject data) throws IOException
  {
    this.data = data;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
    server.start();
  }

  public static MovieGuideServer start()
  {
    try
    {
      return new MovieGuideServer(new JSONObject(new String(read("/movieguide/data.json"), "UTF-8")));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void pointProxyHere()
  {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  // Film ids reported as inappropriate, in order.
  public synchronized List<Integer> reports()
  {
    return new ArrayList<Integer>(reports);
  }

  // The film's current video id ("" when cleared).
  public synchronized String video(int filmId) throws JSONException
  {
    return first("films", "id", filmId).getString("video");
  }

  private static byte[] read(String resource) throws IOException
  {
    InputStream in = MovieGuideServer.class.getResourceAsStream(resource);
    if (in == null) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  // A proxied request carries the full URL, a direct one just the path; both give the same path.
  @Override
  public void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    boolean image = path.startsWith("/img/");
    byte[] body = null;
    try
    {
      String text = image ? null : answer(path.split("/"));
      body = image ? read("/movieguide" + path) : text == null ? null : text.getBytes("UTF-8");
    }
    catch (Exception e)
    {
      // A malformed number in the path answers 404, like an unknown path.
    }
    if (body == null)
    {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  // p is the path split at "/": "", "api", name, arguments...
  private synchronized String answer(String[] p) throws JSONException
  {
    String name = p.length > 2 && p[1].equals("api") ? p[2] : "";
    if (name.equals("city_list")) return data.getJSONArray("cities").toString();
    if (name.equals("movie_list") && p.length == 5)
    {
      JSONArray list = new JSONArray();
      for (JSONObject film : select("films", "movie_status_id", p[4]))
      {
        if (film.getJSONArray("cities").toString().contains("\"" + p[3] + "\"")) list.put(film(film, p[3]));
      }
      return page(list);
    }
    if (name.equals("movie_detail") && p.length == 5)
    {
      JSONObject film = first("films", "id", p[4]);
      if (film == null) return "{\"error\":\"Movie not found\"}";
      JSONArray theaters = new JSONArray();
      for (JSONObject show : select("shows", "movie_id", p[4]))
      {
        JSONObject cinema = first("cinemas", "id", show.get("business_id"));
        if (cinema.getString("capital_city_id").equals(p[3]))
        {
          theaters.put(new JSONObject().put("business_id", cinema.getInt("id")).put("business", cinema.getString("title"))
            .put("address", cinema.getString("address")).put("hours", show.getString("hours")).put("thumb", cinema.getString("thumb")));
        }
      }
      return film(film, p[3]).put("theaters", theaters).toString();
    }
    if (name.equals("theater_list") && p.length == 4) return page(new JSONArray(select("cinemas", "capital_city_id", p[3])));
    if (name.equals("theater_detail") && p.length == 4)
    {
      JSONObject cinema = first("cinemas", "id", p[3]);
      if (cinema == null) return "{\"error\":\"Theater not found\"}";
      JSONArray movies = new JSONArray();
      for (JSONObject show : select("shows", "business_id", p[3]))
      {
        JSONObject film = first("films", "id", show.get("movie_id"));
        movies.put(new JSONObject().put("movie_id", film.getInt("id")).put("movie", film.getString("movie"))
          .put("thumb", film.getString("thumb")).put("hours", show.getString("hours")));
      }
      return new JSONObject(cinema.toString()).put("movies", movies).toString();
    }
    if (name.equals("nearest_city3") && p.length == 5)
    {
      return nearestCity(Math.toRadians(Double.parseDouble(p[3])), Math.toRadians(Double.parseDouble(p[4])));
    }
    if (name.equals("report_inappropriate") && p.length == 4)
    {
      reports.add(Integer.valueOf(p[3]));
      return "OK";
    }
    if (name.equals("video_update") && p.length == 5 && first("films", "id", p[3]) != null)
    {
      return updateVideo(first("films", "id", p[3]), Integer.parseInt(p[4]));
    }
    return null;
  }

  private String page(JSONArray list) throws JSONException
  {
    return new JSONObject().put("page", 1).put("size", data.getInt("page_size")).put("total", list.length()).put("data", list).toString();
  }

  // The film as the app reads it, for one city, without the data file's own keys.
  private JSONObject film(JSONObject film, String cityId) throws JSONException
  {
    JSONObject answer = new JSONObject(film.toString()).put("capital_city_id", cityId);
    answer.remove("cities");
    answer.remove("videos");
    return answer;
  }

  // The entries of a list in the data whose key has the value, compared as text.
  private List<JSONObject> select(String list, String key, Object value) throws JSONException
  {
    List<JSONObject> found = new ArrayList<JSONObject>();
    JSONArray items = data.getJSONArray(list);
    for (int i = 0; i < items.length(); ++i)
    {
      if (String.valueOf(items.getJSONObject(i).get(key)).equals(String.valueOf(value))) found.add(items.getJSONObject(i));
    }
    return found;
  }

  private JSONObject first(String list, String key, Object value) throws JSONException
  {
    List<JSONObject> found = select(list, key, value);
    return found.isEmpty() ? null : found.get(0);
  }

  // place|city id|city name|airpush|home banner|detail banner|ad unit id, for the city at the
  // shortest great-circle distance. A city's own home_banner flag overrides the data file's.
  private String nearestCity(double lat, double lng) throws JSONException
  {
    JSONArray cities = data.getJSONArray("cities");
    JSONObject nearest = null;
    double best = Double.MAX_VALUE;
    for (int i = 0; i < cities.length(); ++i)
    {
      JSONObject city = cities.getJSONObject(i);
      double cityLat = Math.toRadians(city.getDouble("latitude"));
      double angle = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(cityLat)
        + Math.cos(lat) * Math.cos(cityLat) * Math.cos(Math.toRadians(city.getDouble("longitude")) - lng)));
      if (angle < best)
      {
        best = angle;
        nearest = city;
      }
    }
    return nearest.getString("place") + "|" + nearest.getString("capital_city_id") + "|" + nearest.getString("capital_city") + "|"
      + data.getString("airpush") + "|" + nearest.optString("home_banner", data.getString("home_banner")) + "|" + data.getString("detail_banner") + "|" + data.getString("ad_unit_id");
  }

  // 1 takes the candidate after the current video, 5 the final candidate, 3 goes back to the video
  // before the last change; 2 (delete) and 4 (clear) clear it. Later film answers show the result.
  private String updateVideo(JSONObject film, int action) throws JSONException
  {
    String current = film.getString("video");
    JSONArray candidates = film.getJSONArray("videos");
    int index = -1;
    for (int i = 0; i < candidates.length(); ++i) index = candidates.getString(i).equals(current) ? i : index;
    String next = "";
    if (action == 3)
    {
      next = lastVideos.containsKey(film.getInt("id")) ? lastVideos.get(film.getInt("id")) : current;
    }
    else if (action == 1 || action == 5)
    {
      // Without candidates there is no video to find.
      if (candidates.length() == 0) return "";
      next = candidates.getString(action == 5 ? candidates.length() - 1 : (index + 1) % candidates.length());
    }
    else if (action != 2 && action != 4)
    {
      return null;
    }
    lastVideos.put(film.getInt("id"), current);
    film.put("video", next);
    return action == 2 || action == 4 ? "OK" : next;
  }
}
