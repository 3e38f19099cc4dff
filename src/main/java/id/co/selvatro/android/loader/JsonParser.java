/*
 * Turns JSON text from the server into the app's model objects: paged business and movie lists,
 * one movie with its theaters, one business with its showtimes, and capital cities. Each method
 * reads only the keys present, so an absent key leaves that field at its default. Exceptions are
 * swallowed: the paged and city parsers return whatever was filled before the failure, parseMovie
 * returns null, and parseBusiness returns null or a partly filled object. The business page parser
 * reuses parseBusinessList for its main list and its four extra lists.
 */
package id.co.selvatro.android.loader;

import android.content.Context;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.model.BusinessPage;
import id.co.selvatro.android.model.CapitalCity;
import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.model.MoviePage;
import id.co.selvatro.android.model.MovieShowtime;
import id.co.selvatro.android.model.Theater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser
{
	/**
	 * Always returns a page: an 'error' key, or text that is not a JSON object, gives page 1,
	 * total 0 and five empty lists.
	 */
	public static BusinessPage parseBusinessPage(Context context, String jsonString)
	{
		List<Business> businesses = new ArrayList<Business>();
		List<Business> nearbySpecialTop = new ArrayList<Business>();
		List<Business> sponsorsTop = new ArrayList<Business>();
		List<Business> nearbySpecialBottom = new ArrayList<Business>();
		List<Business> sponsorsBottom = new ArrayList<Business>();
		
		int p_currentPage = 1;
		// Default page size from the settings, kept unless the response carries 'size'.
		int p_pageSize = SelvaTro.getSettings(context).pageSize;
		int p_recordCount = 0;
		
		// Check whether theres error
		try
		{
			// The text is parsed twice; this first pass only detects an 'error' key, and a parse
			// failure here falls through to the second pass, which then fails the same way.
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("error"))
			{
				jsonObj.getString("error");
				return new BusinessPage(1, p_pageSize, 0, businesses, nearbySpecialTop, sponsorsTop, nearbySpecialBottom, sponsorsBottom);
			}
		}
		catch (Exception ex)
		{
			// Do nothing if there's no error
		}
		
		// Parse the data
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			// Paging numbers are read before any list, so they survive a failure in a later list.
			if (jsonObj.has("page")) p_currentPage = jsonObj.getInt("page");
			if (jsonObj.has("size")) p_pageSize = jsonObj.getInt("size");
			if (jsonObj.has("total")) p_recordCount = jsonObj.getInt("total");
			
			// Lists parse in this order; if one throws, it and every later list stay as the empty
			// lists created above, while earlier ones keep their items.
			businesses = parseBusinessList(jsonObj, "data");
			nearbySpecialTop = parseBusinessList(jsonObj, "nearby_special_top");
			sponsorsTop = parseBusinessList(jsonObj, "sponsors_top");
			nearbySpecialBottom = parseBusinessList(jsonObj, "nearby_special_bottom");
			sponsorsBottom = parseBusinessList(jsonObj, "sponsors_bottom");
		}
		catch (Exception ex)
		{
			// Parsing exception
		}
	
		// Example: page 2, size 10, total 25 gives a BusinessPage whose pageCount is 3.
		return new BusinessPage(p_currentPage, p_pageSize, p_recordCount, businesses, nearbySpecialTop, sponsorsTop, nearbySpecialBottom, sponsorsBottom);
	}
	
	/**
	 * Same shape as parseBusinessPage with one list under 'data'; the default size 9999 is kept
	 * when the response has no 'size' or carries an 'error'.
	 */
	public static MoviePage parseMoviePage(String jsonString)
	{
		List<Movie> movies = new ArrayList<Movie>();
		
		int p_currentPage = 1;
		int p_pageSize = 9999;
		int p_recordCount = 0;

        // Check whether theres error
        try
        {
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("error"))
            {
                jsonObj.getString("error");
                return new MoviePage(1, p_pageSize, 0, movies);
            }
        }
        catch (Exception ex)
        {
            // Do nothing if there's no error
        }

		// Parse the data
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("page")) p_currentPage = jsonObj.getInt("page");
            if (jsonObj.has("size")) p_pageSize = jsonObj.getInt("size");
            if (jsonObj.has("total")) p_recordCount = jsonObj.getInt("total");
			
			if (jsonObj.has("data"))
			{
				// The 'data' value's text is reparsed as an array; movies are added straight to
				// the returned list, so on a failure the movies parsed before it are kept.
				JSONArray jsonArr = new JSONArray(jsonObj.getString("data"));
				for (int i = 0; i < jsonArr.length(); ++i)
				{
					JSONObject jo = jsonArr.getJSONObject(i);
					Movie movie = new Movie();
					
					if (jo.has("id")) movie.id = jo.getInt("id");
					if (jo.has("capital_city_id")) movie.capitalCityId = jo.getString("capital_city_id");
					if (jo.has("movie")) movie.title = jo.getString("movie");
					if (jo.has("genre")) movie.genre = jo.getString("genre");
					if (jo.has("producer")) movie.producer = jo.getString("producer");
					if (jo.has("production")) movie.production = jo.getString("production");
					if (jo.has("cast")) movie.casts = jo.getString("cast");
					if (jo.has("synopsis")) movie.synopsis = jo.getString("synopsis");
					if (jo.has("thumb")) movie.thumb = jo.getString("thumb");
					if (jo.has("video")) movie.video = jo.getString("video");
					if (jo.has("movie_status_id")) movie.movieStatusId = jo.getInt("movie_status_id");
					if (jo.has("duration")) movie.duration = jo.getString("duration");
					if (jo.has("director")) movie.director = jo.getString("director");
					if (jo.has("writer")) movie.writer = jo.getString("writer");
					
					movies.add(movie);
				}
			}
		}
		catch (Exception ex)
		{
			// Parsing exception
		}
	
		// With the default size 9999 and total 25, MoviePage computes (25 + 9998) / 9999 = 1 page.
		return new MoviePage(p_currentPage, p_pageSize, p_recordCount, movies);
	}
		
	/**
	 * Returns an empty list when the property is absent; if its text is not an array, or a numeric
	 * field cannot be read as a number, JSONException goes to the caller and the items built so
	 * far are lost.
	 */
	private static List<Business> parseBusinessList(JSONObject jsonObj, String propertyName) throws JSONException
	{
		List<Business> businesses = new ArrayList<Business>();
		if (jsonObj.has(propertyName))
		{
			JSONArray jsonArr = new JSONArray(jsonObj.getString(propertyName));
            for (int i = 0; i < jsonArr.length(); ++i)
            {
                JSONObject jo = jsonArr.getJSONObject(i);
                Business item = new Business();

                // Absent keys leave the Business field at whatever the Business constructor sets.
                if (jo.has("id")) item.businessId = jo.getInt("id"); 
                if (jo.has("title")) item.title = jo.getString("title");
                if (jo.has("address")) item.address = jo.getString("address");
                if (jo.has("capital_city_id")) item.capitalCityId = jo.getString("capital_city_id");
                // imageUrl is never null here, unlike the other text fields.
                item.imageUrl = "";
                if (jo.has("thumb")) item.imageUrl = jo.getString("thumb");
                if (jo.has("building")) item.building = jo.getString("building");
                if (jo.has("phone_number")) item.phoneNumber = jo.getString("phone_number");
                if (jo.has("alt_phone_number")) item.phoneNumberAlternate = jo.getString("alt_phone_number");
                if (jo.has("fax_number")) item.faxNumber = jo.getString("fax_number");
                if (jo.has("email")) item.email = jo.getString("email");
                if (jo.has("website")) item.website = jo.getString("website");
                if (jo.has("message")) item.message = jo.getString("message"); 
                if (jo.has("longitude")) item.longitude = jo.getDouble("longitude");
                if (jo.has("latitude")) item.latitude = jo.getDouble("latitude");
                if (jo.has("business_group_id")) item.businessGroupId = jo.getInt("business_group_id");

                businesses.add(item);
			}
		}
		return businesses;
	}

	/**
	 * Top-level fields are read first, then 'theaters'; any exception discards the whole movie and
	 * returns null.
	 */
	public static Movie parseMovie(String jsonString)
	{
		// Parse the data
		Movie movie = null;
		try
		{
			JSONObject jo = new JSONObject(jsonString);

			movie = new Movie();
			if (jo.has("id")) movie.id = jo.getInt("id");
			if (jo.has("capital_city_id")) movie.capitalCityId = jo.getString("capital_city_id");
			if (jo.has("movie")) movie.title = jo.getString("movie");
			if (jo.has("genre")) movie.genre = jo.getString("genre");
			if (jo.has("producer")) movie.producer = jo.getString("producer");
			if (jo.has("production")) movie.production = jo.getString("production");
			if (jo.has("cast")) movie.casts = jo.getString("cast");
			if (jo.has("synopsis")) movie.synopsis = jo.getString("synopsis");
			if (jo.has("thumb")) movie.thumb = jo.getString("thumb");
			if (jo.has("video")) movie.video = jo.getString("video");
			if (jo.has("movie_status_id")) movie.movieStatusId = jo.getInt("movie_status_id");
			if (jo.has("duration")) movie.duration = jo.getString("duration");
			if (jo.has("director")) movie.director = jo.getString("director");
			if (jo.has("writer")) movie.writer = jo.getString("writer");
			
			if (jo.has("theaters"))
			{
				// Keeps the raw theaters text alongside the parsed list.
				movie.theatersJson = jo.getString("theaters");
				JSONArray jsonArr = new JSONArray(jo.getString("theaters"));
				List<Theater> theaters = new ArrayList<Theater>();
				for (int i = 0; i < jsonArr.length(); ++i)
				{
					// jo is reused for each theater object; every field of the outer movie object
					// has already been read at this point.
					jo = jsonArr.getJSONObject(i);
					Theater item = new Theater();
					
					if (jo.has("business_id")) item.businessId = jo.getInt("business_id");
					if (jo.has("business")) item.businessName = jo.getString("business");
					if (jo.has("address")) item.address = jo.getString("address");
					if (jo.has("hours")) item.hours = jo.getString("hours");
					if (jo.has("thumb")) item.thumb = jo.getString("thumb");
					
					theaters.add(item);
				}
				movie.theaters = theaters;
			}
		
		}
		catch (Exception ex)
		{
			movie = null;
		}

		return movie;
	}
	
	/**
	 * Returns null for an 'error' key or for text that is not a JSON object; a later failure
	 * returns the business holding only the fields read before it.
	 */
	public static Business parseBusiness(String jsonString)
	{
		// Check whether theres error
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("error"))
			{
				jsonObj.getString("error");
				return null;
			}
		}
		catch (Exception ex)
		{
			// Do nothing if there's no error
		}
		
		// Parse the data
		Business business = null;
		try
		{
			JSONObject jo = new JSONObject(jsonString);

			business = new Business();
			if (jo.has("id")) business.businessId = jo.getInt("id");
			if (jo.has("title")) business.title = jo.getString("title");
			if (jo.has("address")) business.address = jo.getString("address");
			if (jo.has("building")) business.building = jo.getString("building");
			if (jo.has("phone_number")) business.phoneNumber = jo.getString("phone_number");
			if (jo.has("thumb")) business.imageUrl = jo.getString("thumb");
			if (jo.has("capital_city_id")) business.capitalCityId = jo.getString("capital_city_id");
			
			List<MovieShowtime> movies = new ArrayList<MovieShowtime>();
			if (jo.has("movies"))
			{
				// moviesJson holds the raw text; getJSONArray below needs the value to be a JSON
				// array itself, unlike parseBusinessList, which reparses text.
				business.moviesJson = jo.getString("movies");
				JSONArray jsonArr = jo.getJSONArray("movies");
				if (jsonArr != null)
				{
					for (int i = 0; i < jsonArr.length(); ++i)
					{
						MovieShowtime item = new MovieShowtime();
						JSONObject movieJo = jsonArr.getJSONObject(i);
						// Each showtime needs movie_id, movie, thumb and hours; a missing key
						// throws, leaving business.movies unassigned and skipping every field read
						// after this block.
						item.movieId = movieJo.getInt("movie_id");
						item.movieTitle = movieJo.getString("movie");
						item.thumb = movieJo.getString("thumb");
						item.hours = movieJo.getString("hours");
						movies.add(item);
					}
				}
			}
			// With no 'movies' key this sets an empty list.
			business.movies = movies;
			
			if (jo.has("alt_phone_number")) business.phoneNumberAlternate = jo.getString("alt_phone_number");
			if (jo.has("fax_number")) business.faxNumber = jo.getString("fax_number");
			if (jo.has("email")) business.email = jo.getString("email");
			if (jo.has("website")) business.website = jo.getString("website");
			if (jo.has("message")) business.message = jo.getString("message");
			if (jo.has("longitude")) business.longitude = jo.getDouble("longitude");
			if (jo.has("latitude")) business.latitude = jo.getDouble("latitude");
			if (jo.has("business_group_id")) business.businessGroupId = jo.getInt("business_group_id");
		
		}
		catch (Exception ex)
		{
			// Parsing exception
		}

		return business;
	}
	
	/**
	 * Expects a top-level JSON array; cities are added as parsed, so a failure keeps those before
	 * it, and text that is not an array gives an empty list.
	 */
	public static List<CapitalCity> parseCapitalCities(String jsonString)
	{
		List<CapitalCity> cities = new ArrayList<CapitalCity>();
		
		// Parse the data
		try
		{
			JSONArray jsonArr = new JSONArray(jsonString);
			for (int i = 0; i < jsonArr.length(); ++i)
			{
				JSONObject jo = jsonArr.getJSONObject(i);
				CapitalCity city = new CapitalCity();
				if (jo.has("capital_city_id")) city.capitalCityId = jo.getString("capital_city_id");
				if (jo.has("capital_city")) city.capitalCity = jo.getString("capital_city");
				if (jo.has("phone_region")) city.phoneRegion = jo.getString("phone_region");
				if (jo.has("latitude")) city.latitude = jo.getDouble("latitude");
				if (jo.has("longitude")) city.longitude = jo.getDouble("longitude");
				// 'langitude' is read after 'longitude', so when both keys exist its value wins.
				if (jo.has("langitude")) city.longitude = jo.getDouble("langitude");
				cities.add(city);
			}
		}
		catch (Exception ex)
		{
			// Parsing exception
		}
		
		return cities;
	}
}
