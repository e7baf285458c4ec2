/*
 * Records a neverAgain flag in preferences when clicked and closes the dialog.
 */
package app.ui.support;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class OptOutListener implements View.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public OptOutListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null editor nothing is stored, but the dialog still closes; commit writes
        // synchronously and its result is ignored.
        if (editor != null) {
            editor.putBoolean("neverAgain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
