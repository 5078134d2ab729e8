/*
 * Compares two lists or two arrays element by element and returns the first non-zero compareTo
 * result, or 0 if none differs within the shorter length.
 */
package il.org.cyneren.ptt.api.utils;

import java.util.List;

public class CollectionUtils {

    public static <T> int compareTo(List<Comparable<T>> l1, List<Comparable<T>> l2)
    {
        int c = 0;
        // Lengths are ignored: [1,2] against [1,2,3] returns 0, as do two empty inputs.
        int len = Math.min(l1.size(), l2.size());
        for (int i=0;i<len;i++)
        {
            c = l1.get(i).compareTo((T) l2.get(i));
            if (c != 0) {
                break;
            }
        }
        return c;
    }

    public static <T> int compareTo(Comparable<T>[] l1, Comparable<T>[] l2)
    {
        int c = 0;
        int len = Math.min(l1.length, l2.length);
        for (int i=0;i<len;i++) {
            c = l1[i].compareTo((T) l2[i]);
            if (c != 0) {
                break;
            }
        }
        return c;
    }
}
