/*
 * Custom dialog that offers a premium purchase, with a message that depends on whether the offer
 * deadline has passed. onCreate builds the view and wires both buttons to onClick. onClick first
 * notifies the matching optional listener with a positive or negative button code, then dismisses
 * the dialog. The purchase button also starts the purchase activity using the context given to the
 * constructor.
 */
package app.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenrodor.mn.walltrip.ActPurchaseItem;
import com.zenrodor.mn.walltrip.R;

import b.v.z;

import java.text.Format;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PremiumDialog extends Dialog implements View.OnClickListener, DialogInterface
{

    /**
     * Both listeners stay null until a caller assigns them, and onClick checks for null before
     * calling either one.
     */
    public DialogInterface.OnClickListener premiumListener = null;
    public DialogInterface.OnClickListener backListener = null;
    public Context context;
    public Button goPremiumButton;
    public Button backButton;
    public TextView messageText;

    public PremiumDialog(Context ctx)
    {
        super(ctx);
        context = ctx;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.cmdGoPremium:
            {
                if (premiumListener != null)
                    premiumListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                // The dialog closes before the purchase activity starts, whether or not a listener
                // is set.
                dismiss();
                Intent it = new Intent(context, ActPurchaseItem.class);
                context.startActivity(it);
                break;
            }

            case R.id.cmdBack:
            {
                if (backListener != null)
                    backListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the window features are fixed once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_premium);
        goPremiumButton = (Button) findViewById(R.id.cmdGoPremium);
        backButton = (Button) findViewById(R.id.cmdBack);
        messageText = (TextView) findViewById(R.id.lblText);

        String message;
        long firstOpen = z.s("FIRSTOPEN", context);
        // The offer is shown with its end date: 31 days after the first launch
        long deadline = firstOpen + (TimeUnit.DAYS.toMillis(31));
        // While the deadline is still ahead, the localized short date replaces the XX placeholder
        // in the message; once it has passed, the expired text is shown instead.
        if (deadline > System.currentTimeMillis())
        {
            Format f = DateFormat.getDateFormat(context);
            Date dt = new Date(deadline);
            message = context.getString(R.string.strPremiumDialog).replace("XX", f.format(dt));
            messageText.setText(message);
        }
        else
        {
            message = context.getString(R.string.strPremiumDialogExpired);
            messageText.setText(message);
        }

        goPremiumButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

}
