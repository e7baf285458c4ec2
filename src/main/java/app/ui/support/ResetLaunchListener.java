/*
 * Resets launch tracking in preferences when clicked and closes the dialog.
 */
package app.ui.support;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Random;

public final class ResetLaunchListener implements View.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Random random;
    public final Dialog dialog;

    public ResetLaunchListener(SharedPreferences.Editor editor,
                               Random random,
                               Dialog dialog) {
        this.editor = editor;
        this.random = random;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (editor != null) {
            // nextInt(2) yields 0 or 1, so both countLaunches and dtFirstLaunch are stored as a
            // small long of 0 or 1, not a real count or time.
            editor.putLong("countLaunches", random.nextInt(2));
            editor.putLong("dtFirstLaunch", random.nextInt(2));
            editor.commit();
        }
        // Runs even without an editor, so the dialog always closes.
        dialog.dismiss();
    }
}
