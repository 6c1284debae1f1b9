/*
 * Prints the visible text of the home screen for inspection by eye. The test resets state and
 * points the app at the local ApiStandIn server. It then launches ActivityMain and waits until the
 * genre, playlist and artist lists hold rows. Last, it prints the action bar title and every
 * non-empty TextView under main_layout.
 */
package com.valrobex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (its name matches none of Surefire's patterns): starts the web API stand-in, then the
 * app's launcher activity in Robolectric, and prints what the home screen shows.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.useApiStandIn();
        ActivityMain activity = TestSupport.launch();
        // Each call also lays the activity out, so the rows exist as child views and their text
        // shows up in the printout.
        TestSupport.rows(activity, R.id.rv_home_genres);
        TestSupport.rows(activity, R.id.rv_home_playlists);
        TestSupport.rows(activity, R.id.rv_home_artists);
        System.out.println("=== " + activity.getSupportActionBar().getTitle() + " ===");
        print(activity.findViewById(R.id.main_layout));
    }

    /**
     * Walks the tree depth-first, so text prints in tree order; hidden and empty TextViews are
     * skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
