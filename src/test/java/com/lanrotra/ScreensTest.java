/*
 * Runs the splash, main and settings screens under Robolectric against the server that TestSupport
 * starts. setUp registers Picasso's provider and gives the splash sound a length, so the splash
 * can play it through and move on. The splash tests cover the normal path to MainActivity and the
 * two cases where it stays put: a missing catalogue and no network. The main-screen tests fill the
 * database with syncCatalogue and choose the default category through PrefManager. The last tests
 * cover the rating prompt and the settings switches and links.
 */
package com.lanrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrotra.models.CSVModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Registers the splash sound with a 500 ms duration so that the shadow player can complete
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lanrotra/" + R.raw.splash_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void splashPlaysThroughSyncsAndOpensTheMainScreen() throws Exception {
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash moves on only after its sound, sync and timers, so the test polls until it
        // starts an activity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.drawable.animtop2, shadowOf(splash.imgTopAnim.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.animfill7, shadowOf(splash.imgBottomAnim.getDrawable()).getCreatedFromResId());
        assertTrue(prefManager.getAppInstallStatus());
        // The remote config arrives on its own path, so the default category is polled for rather
        // than asserted at once.
        waitFor(() -> prefManager.getDefaultCategoryName().equals("Animals"));
    }

    @Test
    public void splashWithoutTheCatalogueWarnsAndStays() throws Exception {
        // With the catalogue's response replaced by null, the splash must show the connection
        // alert and start nothing.
        StubServer.replaced.put(CATALOGUE, null);
        SplashActivity failed = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> alertMessage() != null);
        // Six seconds of clock let any delayed step run, which shows that nothing is started later
        // either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(context.getString(R.string.check_internet_connection), alertMessage());
        assertNull(shadowOf(failed).getNextStartedActivity());

        // Clears the first alert so the second check sees only the alert from the new splash.
        ShadowAlertDialog.reset();
        // With no active network the splash has to give the same alert.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(context.getString(R.string.check_internet_connection), alertMessage());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenListsTheChosenCategoryAndOpensAProduct() throws Exception {
        // Fills the database before MainActivity reads the categories in onCreate.
        syncCatalogue(context);
        prefManager.saveDefaultCategorySession("Animals");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Animals", main.spinnerCategory.getSelectedItem());
        // The served catalogue has two Animals products, dog and cat, and one Space product, the
        // rocket.
        assertEquals(2, main.recyclerProducts.getAdapter().getItemCount());

        main.spinnerCategory.setSelection(main.categoryNames.indexOf("Space"));
        // Idling delivers the spinner's selection callback, which reloads the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.recyclerProducts.getAdapter().getItemCount());

        // The RecyclerView needs a measure and layout pass before it has view holders to click.
        layOut(main.recyclerProducts).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("rocket", ((CSVModel) product.getSerializableExtra("product")).model);

        main.imgSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenFallsBackToTheFirstCategoryAndShowsAnEmptyCatalogue() throws Exception {
        // Before any sync the database is empty, so the list has no rows.
        MainActivity empty = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, empty.recyclerProducts.getAdapter().getItemCount());

        syncCatalogue(context);
        // A stored name that is not in the catalogue falls back to position 0.
        prefManager.saveDefaultCategorySession("Unknown");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, main.spinnerCategory.getSelectedItemPosition());
        assertEquals(main.categoryNames.get(0), main.spinnerCategory.getSelectedItem());
    }

    @Test
    public void ratingPromptShowsOnceAtTheFifthOpen() {
        // Five stored opens are enough for showPopupForRating to allow the prompt on the next main
        // screen.
        for (int i = 0; i < 5; i++) {
            prefManager.setAppOpenCount();
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.rate_message), alertMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lanrotra", shadowOf(main).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        // A second main screen must not prompt again, because the first one marked the popup as
        // shown.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsSaveSwitchesAndKeepHdForItsDialog() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.switchMusic.setChecked(true);
        settings.switchSFX.setChecked(true);
        assertTrue(prefManager.getMusicStatus());
        assertTrue(prefManager.getSFXStatus());

        // Clicking the HD switch leaves it and the stored value off; the value changes only
        // through the dialog's switch_HD, and closing with txtClose copies it back to the screen's
        // switch.
        settings.switchHD.performClick();
        assertFalse(settings.switchHD.isChecked());
        assertFalse(prefManager.getHDStatus());
        ShadowDialog.getLatestDialog().<SwitchCompat>findViewById(R.id.switch_HD).setChecked(true);
        assertTrue(prefManager.getHDStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtClose).performClick();
        assertTrue(settings.switchHD.isChecked());

        settings.linearPrivacy.performClick();
        assertEquals(Constants.PRIVACY_POLICY_URL, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.linearRateApp.performClick();
        assertEquals("market://details?id=com.lanrotra", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * A size of 0 in a MeasureSpec means UNSPECIFIED; layout then gives the list 480 by 800 pixels
     * so that rows are bound.
     */
    static RecyclerView layOut(RecyclerView recyclerView) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView;
    }
}
