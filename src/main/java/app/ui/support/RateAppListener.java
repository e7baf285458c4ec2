package app.ui.support;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zenrodor.mn.walltrip.R;

import app.text.StringUtils;

public final class RateAppListener implements View.OnClickListener {

    public final Context context;
    public final Dialog dialog;

    public RateAppListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Opens the store page for this app's own package name, or says that no store app could open
     * it, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(StringUtils.newBuilderOf("market://details?id=").append(context.getPackageName()).toString()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.strTextRateFail), Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
