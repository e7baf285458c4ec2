// Stand-in for Play Billing's purchase updates listener (not served here).
package c.a.a.a;

import java.util.List;

public interface i {

    void a(g result, List<h> purchases);
}
