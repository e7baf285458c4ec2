// Stand-in for Play Billing's product details listener (not served here).
package c.a.a.a;

import java.util.List;

public interface k {

    void a(g result, List<j> skuDetails);
}
