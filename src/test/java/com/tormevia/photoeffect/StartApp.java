/*
 * Opens the app's launcher activity under Robolectric and prints what its screen shows. start()
 * gets the launch intent from the package manager and builds the named activity through its full
 * lifecycle with that intent. It then passes the window's decor view to print(), which walks the
 * view tree depth first.
 */
package com.tormevia.photoeffect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: `bash run.sh start` runs it to open the manifest's MAIN/LAUNCHER activity under
 * Robolectric and print the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent gives the class only as a name, so it is loaded by reflection;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getSimpleName() + ", showing:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, because the recursion
        // below is never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        // For each visible view, a TextView with non-empty text prints that text; any other view
        // prints its content description in brackets, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
