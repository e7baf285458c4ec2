/*
 * Dialog button handler for the payment method screen that, on any button, tries to move focus to
 * the description input.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddPaymentMethod;

public class AddPaymentMethodClickListener implements DialogInterface.OnClickListener
{

    public final ActAddPaymentMethod activity;

    public AddPaymentMethodClickListener(ActAddPaymentMethod activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The keyboard is forced visible only when requestFocus returns true, so an input that
        // cannot take focus leaves the window's input mode unchanged.
        if (activity.descriptionInput.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
