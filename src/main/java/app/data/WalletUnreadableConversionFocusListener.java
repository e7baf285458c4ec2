/*
 * Dialog button handler for the wallet screen. It moves focus to the conversion field and, only if
 * focus was taken, sets the window to keep the soft keyboard visible.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddWallet;

public class WalletUnreadableConversionFocusListener implements DialogInterface.OnClickListener {
    public final ActAddWallet walletActivity;

    public WalletUnreadableConversionFocusListener(ActAddWallet walletActivity) {
        this.walletActivity = walletActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (walletActivity.convertionText.requestFocus()) {
            walletActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
