/*
 * Stores neverAgain as true in preferences on click, then closes the dialog.
 */
package app.ui.support;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class SuppressPromptListener implements View.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public SuppressPromptListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null editor skips saving, but the dialog is still dismissed; commit's result is
        // ignored.
        if (editor != null) {
            editor.putBoolean("neverAgain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
