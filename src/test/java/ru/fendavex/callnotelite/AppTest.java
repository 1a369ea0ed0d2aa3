/*
 * Checks the main screen's starting state: the application class in use, the action bar title, the
 * notes list fragment in the container, and a drawer that opens from the start edge.
 */
package ru.fendavex.callnotelite;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.fragments.FragmentNotesList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsWithAllNotesUnderActionBarAndDrawer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CallNotesApp);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling runs posted work so the fragment is attached before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("All notes", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentNotesList);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so a single idle is enough for
        // isDrawerOpen to report true.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
