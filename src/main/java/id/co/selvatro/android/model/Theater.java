package id.co.selvatro.android.model;

import java.io.Serializable;

/**
 * One theater showing a movie, filled from an entry of the theaters array.
 */
public final class Theater implements Serializable
{
	public int businessId;
	public String businessName;
	public String address;
	public String hours;
	public String thumb;
	public String street;
}
