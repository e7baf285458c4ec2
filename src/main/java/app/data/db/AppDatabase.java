/*
 * Creates the app's SQLite file with all its tables on the first open and keeps one writable
 * handle in a static field. init has to run before any query, because NoteDao and the other
 * readers use that field directly. onConfigure turns on foreign keys for each connection, so the
 * cascading deletes declared in onCreate take effect.
 */
package app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The app's one SQLite database. init opens it once; every DAO and screen reads it through
 * database.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Stays null until init runs; init also replaces a handle that has been closed.
     */
    public static SQLiteDatabase database;

    /** Dates without a time, so a date formatted and parsed back falls on midnight. */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /** Date and time of the last update of the exchange rates. */
    public static final DateFormat valueFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * The file name and schema version 1 are fixed here. Raising the version sends existing
     * installs through onUpgrade instead of onCreate.
     */
    public AppDatabase(Context context) {
        super(context, "walltrip.db", null, 1);
    }

    /**
     * A new connection opens only when there is no handle or the old one is closed, so repeated
     * calls from several screens reuse one connection.
     */
    public static void init(Context context) {
        if (database == null || !database.isOpen()) {
            database = new AppDatabase(context).getWritableDatabase();
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off on each connection. Without this the ON DELETE CASCADE
        // clauses would be ignored, and removing a wallet would leave its rows behind.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /** A wallet's movements, goals and notes go with it, and a trip's items with the trip. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallet (IdWallet INTEGER PRIMARY KEY, Name TEXT, Password TEXT, WalletCurrency TEXT,"
                + " HomeCurrency TEXT, VlCurrencyConvertion REAL DEFAULT 1, NumberDays INTEGER DEFAULT 0, DtLastOpened INTEGER)");
        // Item has no AUTOINCREMENT and forms the key together with IdWallet, so the inserting
        // code must pick a number unique within the wallet. IdReason, IdFormPayment and IdGoal
        // carry no REFERENCES, so removing a goal leaves the movements that point to it in place.
        db.execSQL("CREATE TABLE movement (IdWallet INTEGER REFERENCES wallet ON DELETE CASCADE, Item INTEGER, Operation TEXT, IdReason INTEGER, Description TEXT,"
                + " DtOperation INTEGER, VlOperation REAL, VlCurrencyConvertion REAL DEFAULT 0, IdFormPayment INTEGER, IdGoal INTEGER,"
                + " PRIMARY KEY (IdWallet, Item))");
        // GoalTest reads VlBlock as the target and VlBlockUsed as the amount used by assigned
        // movements: 100.0 and 40.0 after a 40.00 debit.
        db.execSQL("CREATE TABLE goal (IdWallet INTEGER REFERENCES wallet ON DELETE CASCADE, Item INTEGER, IdReason INTEGER, Description TEXT, Achieved INTEGER DEFAULT 0,"
                + " VlBlock REAL, VlBlockUsed REAL DEFAULT 0, PRIMARY KEY (IdWallet, Item))");
        // Reasons and payment methods get their ids from SQLite. IdImage holds a position in the
        // icon arrays of z, not a drawable id.
        db.execSQL("CREATE TABLE reason (IdReason INTEGER PRIMARY KEY AUTOINCREMENT, Description TEXT,"
                + " DefaultCredit INTEGER DEFAULT 0, DefaultDebit INTEGER DEFAULT 0, IdImage INTEGER)");
        db.execSQL("CREATE TABLE formpayment (IdFormPayment INTEGER PRIMARY KEY AUTOINCREMENT, Description TEXT,"
                + " DefaultFormPayment INTEGER DEFAULT 0, Inactive INTEGER DEFAULT 0, IdImage INTEGER)");
        db.execSQL("CREATE TABLE note (IdWallet INTEGER REFERENCES wallet ON DELETE CASCADE, Item INTEGER, Title TEXT, Description TEXT,"
                + " PRIMARY KEY (IdWallet, Item))");
        // The trip key is spelled TdTravel here and in itemTravelCost, and queries must use that
        // spelling.
        db.execSQL("CREATE TABLE travelCost (TdTravel INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT)");
        db.execSQL("CREATE TABLE itemTravelCost (TdTravel INTEGER REFERENCES travelCost ON DELETE CASCADE, Item INTEGER, Title TEXT, Description TEXT, VlItem REAL,"
                + " PRIMARY KEY (TdTravel, Item))");
        db.execSQL("CREATE TABLE exchangeRates (Item INTEGER PRIMARY KEY AUTOINCREMENT, CurrencyFrom TEXT, CurrencyTo TEXT,"
                + " DtOperation INTEGER, VlConversionValue REAL, DtLastTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
