/*
 * Holds one page of business results: paging numbers, the main list and four extra lists filled by
 * JsonParser.
 */
package id.co.selvatro.android.model;

import java.util.ArrayList;
import java.util.List;

public final class BusinessPage
{
    public int page;
    public int size;
    public int pageCount;
    public int total;
	public List<Business> businesses;
	public int businessCount;
	public List<Business> nearbySpecialTop;
	public List<Business> sponsorsTop;
	public List<Business> nearbySpecialBottom;
	public List<Business> sponsorsBottom;

	public BusinessPage(int page, int size, int total, List<Business> value,
						List<Business> nearbySpecialTop, List<Business> sponsorsTop,
						List<Business> nearbySpecialBottom, List<Business> sponsorsBottom)
	{
		this.page = page;
		this.size = size;
        // Ceiling division: total 25, size 10 gives (25 + 9) / 10 = 3 pages; size 0 gives 1 page
        // instead of dividing by zero.
        pageCount = (size == 0) ? 1 : (total + size - 1) / size;
		this.total = total;
		this.businesses = value;
		// A null main list becomes an empty one, so businesses is never null; the four extra lists
		// are kept as given.
		if (this.businesses != null)
		{
			this.businessCount = businesses.size();
		}
		else
		{
			this.businesses = new ArrayList<Business>();
            businessCount = 0;
		}
		
		this.nearbySpecialTop = nearbySpecialTop;
		this.sponsorsTop = sponsorsTop;
		this.nearbySpecialBottom = nearbySpecialBottom;
		this.sponsorsBottom = sponsorsBottom;
	}
}
