/*
 * Handles the result passed to method a. When billingResult.a is zero, the purchases list goes to
 * ActPurchaseItem.showProductDetails. Otherwise a toast shows the error text with that code, and
 * the activity's price text is set to the error text.
 */
package app.data;

import android.widget.Toast;

import com.zenrodor.mn.walltrip.ActPurchaseItem;
import com.zenrodor.mn.walltrip.R;

import java.util.List;

public class PurchaseListener implements c.a.a.a.k
{

    /** The activity associated */
    public final ActPurchaseItem activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            the activity associated
     */
    public PurchaseListener(final ActPurchaseItem activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(final c.a.a.a.g billingResult, final List<c.a.a.a.j> purchases)
    {
        final int responseCode = billingResult.a;

        if (responseCode == 0)
        {
            ActPurchaseItem.showProductDetails(activity, purchases);
        }
        else
        {
            // The long toast adds the numeric code, while priceText gets only the error text.
            Toast.makeText(activity, activity.getString(R.string.strAccessBillingError) + " " + responseCode, Toast.LENGTH_LONG).show();
            activity.priceText.setText(activity.getString(R.string.strAccessBillingError));
        }
    }

}
