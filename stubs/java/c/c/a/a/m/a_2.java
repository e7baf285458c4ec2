// Stand-in for MPAndroidChart's colour templates (not served here); nothing is rendered.
package c.c.a.a.m;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** The given colours as a list. */
    public static List<Integer> b(int[] colors) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors)
            list.add(color);
        return list;
    }
}
