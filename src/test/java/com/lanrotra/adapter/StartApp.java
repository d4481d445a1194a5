/*
 * Launches the app through the package's launch intent, then follows the splash to the next
 * screen. It polls for up to 60 s of real time, advancing the main looper's clock by 100 ms on
 * each pass, until the splash starts an activity. It then opens that intent with open and idles
 * once more so the main screen has loaded its list before anything is printed.
 */
package com.lanrotra.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrotra.R;
import com.lanrotra.models.CSVModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.StubServer;

/**
 * Starts the app in its host, Robolectric, as a launcher does (README: the start command; not one
 * of the tests), then prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Gives the splash sound a 500 ms length, as ScreensTest does, so the shadow player can
        // finish it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.splash_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        long end = System.currentTimeMillis() + 60000;
        // Each pass takes and clears the next started intent; null means the splash has not moved
        // on yet.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The splash opened nothing");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Activity screen = open(next);
        // Idling delivers the spinner's first selection, which loads the product list before it is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner categories = screen.findViewById(R.id.spinnerCategory);
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("Category: " + categories.getItemAtPosition(i));
        }
        System.out.println("Selected: " + categories.getSelectedItem());
        RecyclerView products = screen.findViewById(R.id.recyclerProducts);
        // mProductsList is read straight from the adapter, so it holds the data of the last
        // selection.
        for (CSVModel product : ((ProductsAdapter) products.getAdapter()).mProductsList) {
            System.out.println("Product: " + product.model + " (" + product.iconBackgroundColor + ")");
        }
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the name in the intent's component and built with the
        // intent itself, so its extras reach the new activity; setup takes it through create,
        // start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Opened " + activity.getLocalClassName());
        return activity;
    }
}
