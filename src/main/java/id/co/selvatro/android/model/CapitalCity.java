/*
 * Holds one city's id, name, phone region and coordinates; it is Serializable.
 */
package id.co.selvatro.android.model;

import java.io.Serializable;

public final class CapitalCity implements Serializable
{
	public String capitalCityId;
	public String capitalCity;
	public String phoneRegion;
	public double latitude;
	public double longitude;

	/**
	 * Missing keys in parsed JSON leave these empty strings and 0 coordinates.
	 */
	public CapitalCity()
	{
		capitalCityId = "";
		capitalCity = "";
		phoneRegion = "";
		latitude = 0;
		longitude = 0;
	}

	public CapitalCity(String p_id, String p_name, String p_phoneregion, double p_lat, double p_lng)
	{
		capitalCityId = p_id;
		capitalCity = p_name;
        phoneRegion = p_phoneregion;
		latitude = p_lat;
		longitude = p_lng;
	}
}
