/*
 * Starts the stub server, launches the manifest's launcher activity under a fixed 360×640 dp xhdpi
 * configuration with native graphics, and idles the main looper. It then prints the visible texts
 * of the first screen and draws its decor view into a PNG. printTexts walks the view tree
 * depth-first.
 */
package com.velvaro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaro.testing.Screens;
import com.velvaro.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stub server, launches the activity the manifest names as
 * the launcher, as Android would, prints the texts its first screen shows and writes a PNG of it to
 * target/start-screen.png. Not part of the test run (the pom excludes it; -Dtest=StartApp runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend.start();
        Activity activity = Screens.launch();
        // Queued layout and startup work must run first. A decor view with zero width or height
        // would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // PNG is lossless, so the quality argument has no effect. The file is opened relative to
        // the working directory.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Anything not VISIBLE is skipped along with its whole subtree. Alpha and position are not
        // checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their non-empty text prints as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
