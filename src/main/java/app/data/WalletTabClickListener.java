/*
 * Dialog button listener that holds an ActViewWalletTab; its click handler is empty, so a press
 * has no effect beyond the dialog's own handling.
 */
package app.data;

import android.content.DialogInterface;

import com.zenrodor.mn.walltrip.ActViewWalletTab;

public class WalletTabClickListener implements DialogInterface.OnClickListener {

    public final ActViewWalletTab activity;

    public WalletTabClickListener(ActViewWalletTab activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
