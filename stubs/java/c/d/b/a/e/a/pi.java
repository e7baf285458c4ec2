// Stand-in for a helper of Google Mobile Ads (not served here), as StringUtils calls it.
package c.d.b.a.e.a;

import android.util.Log;

public class pi {

    /** Checks that a value is set. */
    public static void h0(Object value, String name) {
        if (value == null) throw new NullPointerException(name + " must not be null");
    }

    /** Logs an error. */
    public static void q1(String detail, Throwable cause) {
        Log.e("Ads", detail, cause);
    }
}
