package app.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringUtils;

public final class RateAppListener implements View.OnClickListener {

    public final Context context;
    public final Dialog dialog;

    public RateAppListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Opens the store page for this app's own package name, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(StringUtils.newBuilderOf("market://details?id=").append(context.getPackageName()).toString()));
        context.startActivity(intent);
        dialog.dismiss();
    }
}
