/*
 * Tracks whether the "freeadswalltrip" product is owned and writes the result as a "PREMIUM" flag
 * through b.v.z.W. connect stores the context, builds billingClient around the listener field and
 * starts it with this object as the setup callback. Both callbacks read context and billingClient,
 * so connect must run before anything else. Purchase lists from the listener's update callback and
 * from the query in k() both go through handlePurchases. That method clears the flag, then sets it
 * again for a qualifying purchase, acknowledging the purchase first if needed.
 */
package app.data;

import android.content.Context;
import android.widget.Toast;

import com.zenrodor.mn.walltrip.R;

import java.util.List;

@SuppressWarnings("ALL")
public class PurchaseManager implements c.a.a.a.e
{
    /**
     * Null until connect runs; handlePurchases and k() call it for acknowledgement and the
     * purchase query.
     */
    public c.a.a.a.c_2 billingClient;
    /**
     * Set by connect; the flag writes and the acknowledgement toast both need it, so a callback
     * before connect would have no context.
     */
    public Context context = null;

    // receives purchase updates
    public c.a.a.a.i listener = new c.a.a.a.i()
    {
        @Override
        public void a(c.a.a.a.g res, List<c.a.a.a.h> purchases)
        {
            // field a is the response code
            if (res.a == 0)
            {
                // A successful update with a null or empty list changes nothing, so an earlier
                // flag value stays.
                if (purchases != null && purchases.size() > 0)
                {
                    handlePurchases(purchases);
                }
            }
        }
    };

    public void connect(Context applicationContext)
    {
        this.context = applicationContext;
        if (listener == null)
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        // The listener field is handed over here, which is how purchase updates reach its a(...)
        // method.
        billingClient = new c.a.a.a.d(null, applicationContext, listener);
        // starts the connection; setup results arrive in k() and o()
        this.billingClient.d(this);

    }

    public final void handlePurchases(List<c.a.a.a.h> purchases)
    {
        // The flag is cleared first, so it ends true only if a matching purchase qualifies below.
        // For an unacknowledged purchase it stays false until the acknowledgement callback
        // succeeds.
        b.v.z.W("PREMIUM", false, context);
        for (c.a.a.a.h purchase : purchases)
        {
            // b() is the product id
            if (purchase.b().equals("freeadswalltrip"))
            {
                //if item is purchased (purchase state 4 in the JSON means pending)
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1)
                {
                    //if purchase is acknowledged
                    boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
                    if (acknowledged)
                    {
                        b.v.z.W("PREMIUM", true, context);
                    }
                    else
                    {
                        // Acknowledge the purchase
                        final String token = purchase.a();
                        if (token == null)
                        {
                            // Throwing here stops the loop, so purchases later in the list are not
                            // examined.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        c.a.a.a.a params = new c.a.a.a.a();
                        params.a = token;

                        c.a.a.a.b listener = new c.a.a.a.b()
                        {
                            @Override
                            public void a(c.a.a.a.g result)
                            {
                                // Only response code 0 shows the toast and sets the flag; any
                                // other code leaves it false from the reset above.
                                if (result.a == 0)
                                {
                                    Toast.makeText(context, context.getString(R.string.strPremiumEnabled), Toast.LENGTH_LONG).show();
                                    b.v.z.W("PREMIUM", true, context);
                                }
                            }
                        };
                        // The result arrives later in the callback above, after handlePurchases
                        // has already returned.
                        billingClient.a(params, listener);
                    }
                }
            }
        }
    }

    // billing setup finished
    @Override
    public void k(c.a.a.a.g billingResult)
    {
        // A non-zero setup result skips the query, leaving the flag as it was stored before.
        if (billingResult.a == 0)
        {
            // The "inapp" query result is read right here, and its list goes through the same
            // handling as live updates.
            List<c.a.a.a.h> purchases = billingClient.c("inapp").a;
            if (purchases != null && purchases.size() > 0)
            {
                handlePurchases(purchases);

            }
            else
            {
                // No owned in-app purchases means premium is switched off explicitly.
                b.v.z.W("PREMIUM", false, context);
            }
        }
    }

    // billing service disconnected
    @Override
    public void o()
    {
    }
}
