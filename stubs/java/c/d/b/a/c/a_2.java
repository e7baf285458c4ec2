// Stand-in for a remote object wrapper of Google Play services (not served here), as StringUtils
// reads it from a parcel.
package c.d.b.a.c;

import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {

    abstract class a_3 {
        /** The wrapper that the binder holds in this process, or null. */
        public static a_2 I1(IBinder binder) {
            return binder == null ? null : (a_2) binder.queryLocalInterface(a_2.class.getName());
        }
    }
}
