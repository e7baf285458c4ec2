/*
 * Starts the home screen under Robolectric with native graphics, prints each visible non-empty
 * text in the window's view tree, and writes the drawn window to a PNG file. print walks the views
 * depth first.
 */
package com.zenrodor.mn.walltrip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher under Robolectric, prints what the home screen
 * shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The decor view covers the whole window, so both the printout and the picture include the
        // title bar.
        View screen = home.getWindow().getDecorView();
        System.out.println("== " + home.getTitle());
        print(screen);
        // setup() has already measured the window, so its width and height give the bitmap size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the working directory, and the target folder must
        // already exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/home.png");
    }

    static void print(View view) {
        // isShown also checks the view's ancestors, so a hidden group skips everything under it.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
