// Stand-in for Play Billing's logging helper (not served here): writes to the Android log and
// reads the response code and debug message of a store reply.
package c.d.b.a.e.e;

import android.os.Bundle;
import android.util.Log;

public final class a {

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    public static int d(Bundle reply, String tag) {
        return reply.getInt("RESPONSE_CODE");
    }

    public static String e(Bundle reply, String tag) {
        return reply.getString("DEBUG_MESSAGE", "");
    }
}
