/*
 * Static, stateless helpers that mostly assemble strings, plus a few small framework tasks. Most
 * join their arguments in a new or caller-supplied StringBuilder; the methods that take a builder
 * mutate it, so the caller still sees the appended text afterwards. Others run a raw SQLite query,
 * read a binder interface from a Parcel, read text from an EditText, or put one key-value pair
 * into a LinkedHashMap after passing tagged values to pi.h0.
 */
package app.text;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Editable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.e.a.h42;
import c.d.b.a.e.a.pi;
import c.d.b.a.e.a.uh1;

import com.zenrodor.mn.walltrip.ActViewWalletTab;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    public static int offsetByLength(String base, int offset) {
        // String.valueOf turns null into "null", so a null base counts as length 4; "abc" with
        // offset 2 gives 5.
        return String.valueOf(base).length() + offset;
    }

    public static Cursor appendAndQuery(StringBuilder sql, int offset, String suffix, final SQLiteDatabase database, String[] args) {
        // The caller's builder keeps the appended offset and suffix after the call; args bind to ?
        // placeholders in the assembled SQL.
        sql.append(offset);
        sql.append(suffix);
        String query = sql.toString();
        return database.rawQuery(query, args);
    }

    public static String concat2(String prefix, String suffix) {
        String result = prefix + suffix;
        return result;
    }

    public static String concat3(String prefix, String middle, String suffix) {
        String result = prefix + middle + suffix;
        return result;
    }

    /**
     * Returns the whole builder contents, not just the two appended parts.
     */
    public static String appendTwo(StringBuilder builder, String prefix, String suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilderAppendFour(int capacity, String prefix, String value, String connector, String suffix) {
        // capacity only presizes the builder; longer text still makes it grow.
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(prefix).append(value).append(connector).append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderOf(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        return builder;
    }

    /**
     * Returns nothing; the caller reads the result from builder.
     */
    public static void appendResourceString(ActViewWalletTab activity, int resId, StringBuilder builder, String key) {
        String text = activity.getString(resId);
        builder.append(text);
        builder.append(key);
    }

    public static void putPair(uh1 first, String secondTag, h42 third, String fourthTag, LinkedHashMap map, uh1 key, h42 value) {
        pi.h0(first, secondTag);
        pi.h0(third, fourthTag);
        // The map receives key and value, not first and third, which go only to pi.h0; a repeated
        // key in a LinkedHashMap replaces the value but keeps its original insertion position.
        map.put(key, value);
    }

    public static void putPairByKey(String firstValue, String firstTag, h42 second, String secondTag, LinkedHashMap map, String key, h42 value) {
        pi.h0(firstValue, firstTag);
        pi.h0(second, secondTag);
        map.put(key, value);
    }

    public static boolean isBlankText(EditText editText) {
        Editable editable = editText.getText();
        String text = editable.toString();
        String trimmed = text.trim();
        // Whitespace-only text counts as blank: "  " trims to empty and gives true.
        return trimmed.isEmpty();
    }

    public static RemoteException newRemoteError(String detail, Throwable cause) {
        pi.q1(detail, cause);
        // The exception is returned, not thrown, and carries no message; detail and cause go only
        // to pi.q1, so the caller must throw the result itself.
        return new RemoteException();
    }

    public static c.d.b.a.c.a_2 readStubFromParcel(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        c.d.b.a.c.a_2 stub = c.d.b.a.c.a_2.a_3.I1(binder);
        // The parcel is recycled once the binder is read, so the caller must not use it
        // afterwards.
        parcel.recycle();
        return stub;
    }

    public static String formatIntPair(int capacity, String prefix, int value) {
        StringBuilder builder = new StringBuilder(capacity);
        // For example, (16, "id=", 5) yields "id=5".
        builder.append(prefix).append(value);
        return builder.toString();
    }

    public static String formatIntPairWithText(int capacity, String first, int second, String suffix, int third) {
        StringBuilder builder = new StringBuilder(capacity);
        // For example, (0, "a", 1, "/", 2) yields "a1/2".
        builder.append(first).append(second).append(suffix).append(third);
        return builder.toString();
    }

    public static String formatTwoStrings(int capacity, String first, String second) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(first).append(second);
        return builder.toString();
    }

    public static String formatThreeStrings(int capacity, String first, String second, String third) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(first).append(second).append(third);
        return builder.toString();
    }

    public static String getTrimmedText(EditText editText) {
        Editable editable = editText.getText();
        String text = editable.toString();
        return text.trim();
    }

    public static String appendViewDescription(RecyclerView recyclerView, StringBuilder builder) {
        // The text starts with a space and uses each object's toString, so a null adapter or
        // layout manager appears as "null".
        CharSequence description = " " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext();
        builder.append(description);
        return builder.toString();
    }
}
