package com.zenrodor.mn.walltrip;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.db.AppDatabase;

/** Each test starts on a new, empty database, as on a first start of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDatabase() {
        if (AppDatabase.database != null) AppDatabase.database.close();
        AppDatabase.database = null;
    }
}
