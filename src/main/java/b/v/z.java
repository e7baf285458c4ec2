package b.v;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.PremiumDialog;
import app.ui.support.OptOutListener;
import app.ui.support.RateAppListener;
import app.ui.support.ResetLaunchListener;
import app.ui.support.SuppressPromptListener;

import com.zenrodor.mn.walltrip.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The app's stored settings, all in one preferences file, with the icon codes kept in the
 * database and the prompts that depend on those settings.
 */
public class z {

    /** Screen density, written by ActHistory. */
    public static float density = 1f;

    /** The reason icons; a reason stores the position of its icon here. */
    public static final int[] reasonIcons = {R.drawable.cat01other, R.drawable.cat02food, R.drawable.cat03accomodation,
            R.drawable.cat04transportation, R.drawable.cat05shopping, R.drawable.cat06fun, R.drawable.cat07health,
            R.drawable.cat08communication, R.drawable.catexpense, R.drawable.catincome};

    /** The payment method icons; a payment method stores the position of its icon here. */
    public static final int[] paymentIcons = {R.drawable.payother, R.drawable.paycash, R.drawable.paycredit,
            R.drawable.paydebit, R.drawable.payprepaid, R.drawable.paybanktransfer, R.drawable.paytravelercheck,
            R.drawable.paypaypal, R.drawable.paycrypto, R.drawable.payother2};

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("walltrip", Context.MODE_PRIVATE);
    }

    public static int r(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void V(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long s(String key, Context context) {
        return prefs(context).getLong(key, 0L);
    }

    public static void X(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Whether the user owns the premium version. */
    public static boolean H(Context context) {
        return prefs(context).getBoolean("PREMIUM", false);
    }

    public static void W(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int reasonIconCode(int drawable) {
        return code(reasonIcons, drawable);
    }

    public static int reasonIcon(int code) {
        return code >= 0 && code < reasonIcons.length ? reasonIcons[code] : -1;
    }

    public static int paymentIconCode(int drawable) {
        return code(paymentIcons, drawable);
    }

    public static int paymentIcon(int code) {
        return code >= 0 && code < paymentIcons.length ? paymentIcons[code] : -1;
    }

    static int code(int[] icons, int drawable) {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == drawable) return i;
        }
        return -1;
    }

    /** The ad-click limit was reached: no ads for the next day. */
    public static void T(Context context) {
        X("EXPIREDATE", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), context);
    }

    /** Offers the premium version. */
    public static void showPremiumOffer(Context context) {
        new PremiumDialog(context).show();
    }

    /**
     * Counts the launches and, from the seventh launch and three days after the first one, asks
     * the user to rate the app: later starts the count again, no thanks and never stop the
     * prompt, and rating opens the store and leaves the prompt on.
     */
    public static void askForRating(Context context) {
        SharedPreferences preferences = prefs(context);
        if (preferences.getBoolean("neverAgain", false)) return;
        SharedPreferences.Editor editor = preferences.edit();
        long launches = preferences.getLong("countLaunches", 0L) + 1;
        editor.putLong("countLaunches", launches);
        long firstLaunch = preferences.getLong("dtFirstLaunch", 0L);
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("dtFirstLaunch", firstLaunch);
        }
        editor.commit();
        if (launches < 7 || System.currentTimeMillis() < firstLaunch + TimeUnit.DAYS.toMillis(3)) return;

        Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.strRateTitle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.strRateMessage);
        layout.addView(message);
        addButton(layout, R.string.strRateNow, new RateAppListener(context, dialog));
        addButton(layout, R.string.strRateLater, new ResetLaunchListener(editor, new Random(), dialog));
        addButton(layout, R.string.strRateNoThanks, new SuppressPromptListener(editor, dialog));
        addButton(layout, R.string.strRateNever, new OptOutListener(editor, dialog));
        dialog.setContentView(layout);
        dialog.show();
    }

    static void addButton(LinearLayout layout, int text, Button.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
