package id.co.selvatro.android.loader;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    /**
     * Method converting an array into a List
     */
    public static List<String> toList(final String[] array) {
        // Returns a new modifiable list; a null array throws.
        final List<String> list = new ArrayList<String>();
        for (final String s : array) {
            list.add(s);
        }
        return list;
    }

    /**
     * Method taking a String + a separator and returning an Array of String
     */
    public static String[] split(final String str, final String separator) {
        final List<String> results = new ArrayList<String>();
        final int sepLength = separator.length();
        int start = 0;
        int ind = str.indexOf(separator, start);
        while (ind != -1) {
            results.add(str.substring(start, ind));
            start = ind + sepLength;
            ind = str.indexOf(separator, start);
        }
        // Always adds the tail, so input without a separator gives one element.
        results.add(str.substring(start));

        return results.toArray(new String[results.size()]);
    }
}
