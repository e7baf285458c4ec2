// Stand-in for MPAndroidChart's move job (not served here): moves the chart's view to a value;
// nothing is rendered, so the translation is kept in values, not pixels.
package c.c.a.a.i;

import java.util.ArrayList;

public class a_2 extends b_2 {
    /** The pool of move jobs. */
    public static final Pool i = new Pool();

    @Override
    public void run() {
        // the value (e, f_3) becomes the view's left edge
        d.a.setTranslate(-e, -f_3);
        h.invalidate();
        i.free.add(this);
    }

    public static class Pool {
        final ArrayList<a_2> free = new ArrayList<>();

        /** A free job, or a new one. */
        public a_2 b() {
            return free.isEmpty() ? new a_2() : free.remove(free.size() - 1);
        }
    }
}
