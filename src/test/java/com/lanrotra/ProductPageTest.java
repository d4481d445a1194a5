/*
 * Checks ProductDetailActivity's web page: the URL it loads, the JavaScript bridge that asks for a
 * login, how its WebViewClient routes links, the settings it pushes into the page and the open
 * counter it raises. setUp stores a session and the music setting first, then builds the page for
 * a dog product that has a shop link, so every test starts from the same loaded page. The tests
 * reach into the WebView through Robolectric's shadow, reading the last loaded URL, the registered
 * JavaScript interface and the last evaluated script.
 */
package com.lanrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.lanrotra.models.CSVModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends TestSupport {

    /**
     * The expected first load goes through set_session with the stored session id and the product
     * page as redirect_url.
     */
    static final String SET_SESSION = "https://app.example/color/Auth/set_session?sid=";
    static final String DOG_PAGE = "https://app.example/color/android#Save_slote/dog";

    ProductDetailActivity page;

    @Before
    public void setUp() {
        prefManager.saveSessionId("first");
        prefManager.setMusicStatus(true);
        CSVModel dog = new CSVModel();
        dog.model = "dog";
        dog.shopLink = "https://shop.example/dog";
        page = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(context, ProductDetailActivity.class).putExtra("product", dog)).setup().get();
    }

    @Test
    public void productPageLogsInThroughTheAppAndReloadsWithTheNewSession() {
        // Worked example: DOG_PAGE is URL-encoded into redirect_url, with ':' as %3A, '/' as %2F
        // and '#' as %23, and the sid is "first", the session stored in setUp.
        assertEquals(SET_SESSION + "first&redirect_url=https%3A%2F%2Fapp.example%2Fcolor%2Fandroid%23Save_slote%2Fdog",
                shadowOf(page.webviewDetail).getLastLoadedUrl());
        ProductDetailActivity.WebViewJavascriptInterface bridge = (ProductDetailActivity.WebViewJavascriptInterface)
                shadowOf(page.webviewDetail).getJavascriptInterface("notifyappHandler");

        // A LoginRequired message whose redirectURL points at other.example must not open the
        // login screen.
        bridge.receiveMessageFromJS("{\"type\":\"LoginRequired\",\"redirectURL\":\"https://other.example/color/x\"}");
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        bridge.receiveMessageFromJS("{\"type\":\"LoginRequired\",\"redirectURL\":\"" + DOG_PAGE + "\"}");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        // The login screen is started for a result under code 9990, so its answer comes back to
        // this page.
        assertEquals(9990, login.requestCode);
        assertEquals(LoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        // A new session is stored before the result arrives, as LoginRegisterActivity does on
        // success, so the reload has to carry "second".
        prefManager.saveSessionId("second");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(SET_SESSION + "second&redirect_url=https%3A%2F%2Fapp.example%2Fcolor%2Fandroid%23Save_slote%2Fdog",
                shadowOf(page.webviewDetail).getLastLoadedUrl());
        // Only the page's creation in setUp is counted, so the reload after login does not raise
        // the counter.
        assertEquals(1, prefManager.getAppOpenCount());
    }

    @Test
    public void productPageRoutesLinks() {
        WebViewClient client = shadowOf(page.webviewDetail).getWebViewClient();

        // The product's own shop link goes to an outside app, and returning true keeps the WebView
        // from loading it.
        assertTrue(client.shouldOverrideUrlLoading(page.webviewDetail, "https://shop.example/dog"));
        assertEquals("https://shop.example/dog", shadowOf(page).getNextStartedActivity().getDataString());
        // Play Store web links are rewritten to a market: URI for this package.
        client.shouldOverrideUrlLoading(page.webviewDetail, "https://play.google.com/store/apps/details?id=x");
        assertEquals("market://details?id=com.lanrotra", shadowOf(page).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(page.webviewDetail, "https://other.example/page");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals("https://other.example/page", browser.getDataString());
        // Any other foreign link opens with CATEGORY_BROWSABLE.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Links to the app's own page stay inside: the WebView loads them itself and no activity
        // is started.
        client.shouldOverrideUrlLoading(page.webviewDetail, DOG_PAGE);
        assertEquals(DOG_PAGE, shadowOf(page.webviewDetail).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void productPagePushesSettingsAndClosesOnTheMainScene() {
        WebViewClient client = shadowOf(page.webviewDetail).getWebViewClient();
        client.onPageFinished(page.webviewDetail, DOG_PAGE);
        // The script appears only after 4 s of clock, so it is posted with a delay; sound is "1"
        // from setMusicStatus(true) in setUp, and Sfx and HD are "0" because they were never set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("javascript:saveSettings({\"sound\":\"1\",\"Sfx\":\"0\",\"HD\":\"0\"})",
                shadowOf(page.webviewDetail).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // The history is given the product page and then MainScene before the MainScene load
        // finishes, after which the activity has to be finishing.
        shadowOf(page.webviewDetail).pushEntryToHistory(DOG_PAGE);
        shadowOf(page.webviewDetail).pushEntryToHistory("https://app.example/color/MainScene");
        client.onPageFinished(page.webviewDetail, "https://app.example/color/MainScene");
        assertTrue(page.isFinishing());
    }

    @Test
    public void openCountStopsAtFive() {
        // Four increments followed by one page creation are expected to give 5.
        for (int i = 1; i < 5; i++) {
            prefManager.setAppOpenCount();
        }
        Robolectric.buildActivity(ProductDetailActivity.class).setup();
        assertEquals(5, prefManager.getAppOpenCount());
    }
}
