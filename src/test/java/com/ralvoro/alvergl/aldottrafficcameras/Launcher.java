/*
 * Starts app activities the way the system would inside Robolectric. launch builds the
 * MAIN/LAUNCHER intent for the app's own package; start asks the package manager which activity
 * the manifest maps an intent to, loads that class by name and runs it through setup to the
 * resumed, visible state. The start test prints the first screen's title and each of its city
 * rows.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: does the launcher's part in the app's host (Robolectric) and prints
 * the first screen. Not named *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does. */
    static Activity launch() throws ClassNotFoundException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the activity that the manifest resolves for the intent, with that intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // resolveActivity gives null when no manifest entry matches, and the next line then throws
        // NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The cast to T is unchecked, so a caller expecting the wrong activity type gets a
        // ClassCastException at its own assignment.
        return (T) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch();
        System.out.println(activity.getTitle());
        ListView list = activity.findViewById(R.id.cities);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
