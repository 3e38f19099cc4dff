package id.co.selvatro.android.model;

import java.io.Serializable;
import java.util.List;

public final class Business implements Serializable
{
	public int businessId;
	public int businessCategoryId;
	public int businessGroupId;
	public String capitalCityId;
	public String title;
	public String building;
	public String address;
	public String imageUrl;
	public String phoneNumber;
	public String phoneNumberAlternate;
	public String faxNumber;
	public String email;
	public String website;
	public String message;
	public String moviesJson;
	public String distanceText;
	public double latitude;
	public double longitude;
	public float distance;
	public List<MovieShowtime> movies;
}
