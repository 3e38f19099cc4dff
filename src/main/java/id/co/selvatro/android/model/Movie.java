package id.co.selvatro.android.model;

import java.io.Serializable;
import java.util.List;

public final class Movie implements Serializable
{
	public int id;
	public String capitalCityId;
	public String title;
	public String genre;
	public String casts;
	public String director;
	public String writer;
	public String producer;
	public String production;
	public String synopsis;
	public String thumb;
	public String video;
	public int movieStatusId;
	public String duration;
	public String theatersJson;
	public List<Theater> theaters;

	/**
	 * The text fields that screens read without a null check start empty, as in CapitalCity.
	 */
	public Movie()
	{
		capitalCityId = "";
		thumb = "";
		video = "";
		duration = "";
	}

	public Movie(int p_id, String p_capitalCityId, String p_title, String p_genre, String p_casts,
				 String p_director, String p_writer, String p_producer, String p_production,
				 String p_synopsis, String p_thumb, String p_video, int p_movieStatusId, String p_duration)
	{
		id = p_id;
		capitalCityId = p_capitalCityId;
		title = p_title;
		genre = p_genre;
		casts = p_casts;
		director = p_director;
		writer = p_writer;
		producer = p_producer;
		production = p_production;
		synopsis = p_synopsis;
		thumb = p_thumb;
		video = p_video;
		movieStatusId = p_movieStatusId;
		duration = p_duration;
	}
}
