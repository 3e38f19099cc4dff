/*
 * Holds one page of movies with paging counts.
 */
package id.co.selvatro.android.model;

import java.util.List;

public final class MoviePage
{
    public int page;
    public int size;
    public int pageCount;
    public int total;
    public List<Movie> movies;
    public int movieCount;

	/**
	 * Leaves every field at its Java default, including a null movie list.
	 */
	public MoviePage()
	{
	}

    public MoviePage(int p_page, int p_size, int p_total, List<Movie> value)
    {
        this.page = p_page;
        this.size = p_size;
        this.pageCount = 0;
        // Size 0 or less gives pageCount 0; total 25, size 10 gives (25 + 9) / 10 = 3.
        if (size > 0)
        {
            this.pageCount = (p_total + size - 1) / size;
        }
        this.total = p_total;
        this.movies = value;
        if (this.movies != null)
        {
            this.movieCount = this.movies.size();
        }
        else
        {
            this.movieCount = 0;
        }
    }
}
