/*
 * Boots the app under Robolectric with native graphics, draws the main activity's window into a
 * bitmap of the window's own size and writes it as a PNG, so the first screen can be looked at
 * without a device.
 */
package ru.fendavex.callnotelite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ru.fendavex.callnotelite.activities.ActivityMain;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric runs CallNotesApp and ActivityMain, and the first screen is
 * saved to target/screenshot.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling runs work posted during setup, such as fragment transactions, before the window
        // is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshot system property, when set, replaces the default output path.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
