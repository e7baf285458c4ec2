// Stand-in for MPAndroidChart's line data (not served here): keeps the data sets; nothing is
// rendered.
package c.c.a.a.e;

import java.util.List;

public class i {
    public final List<c.c.a.a.h.b.e> dataSets;

    public i(List<c.c.a.a.h.b.e> dataSets) {
        this.dataSets = dataSets;
    }
}
