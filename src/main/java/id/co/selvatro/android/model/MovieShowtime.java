/*
 * One movie's show hours at a business, filled by JsonParser.parseBusiness.
 */
package id.co.selvatro.android.model;

public final class MovieShowtime
{
	public int movieId;
	public String movieTitle;
	public String thumb;
	public String hours;
}
