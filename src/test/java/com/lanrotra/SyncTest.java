/*
 * Checks the two downloads the app syncs and the purchase-status setup. JSONFileDownloader has to
 * store the Android default category and keep it when the answer is not a config.
 * DownloadFilesTask, run through syncCatalogue, has to replace the old database rows with the
 * served catalogue's product rows. configureUserIdToPurchase has to set the purchased flag from
 * the store's answer for the given user id.
 */
package com.lanrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrotra.database.DBManager;
import com.lanrotra.models.CSVModel;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends TestSupport {

    @Test
    public void remoteConfigStoresTheAndroidDefaultCategory() throws Exception {
        new JSONFileDownloader(context).execute();
        waitFor(() -> prefManager.getDefaultCategoryName().equals("Animals"));

        // An HTML body in place of the config must leave the earlier stored value untouched.
        StubServer.replaced.put("/color/assets/cvs/APP-LINK.js", "<html>Sign in to this network</html>");
        JSONFileDownloader withoutConfig = new JSONFileDownloader(context);
        withoutConfig.execute();
        // Waits for the task itself to finish, because the value being checked should not change.
        waitFor(() -> withoutConfig.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Animals", prefManager.getDefaultCategoryName());
    }

    @Test
    public void catalogueSyncReplacesOldRowsWithEveryProductRow() throws Exception {
        DBManager dbManager = new DBManager(context).open();
        CSVModel old = new CSVModel();
        old.model = "old";
        old.category = "Old";
        // A row in a category the catalogue does not have, which the sync has to remove.
        dbManager.insert(old);

        syncCatalogue(context);

        HashSet<String> categories = new HashSet<>();
        for (CSVModel category : dbManager.getCategoryList()) {
            categories.add(category.category);
        }
        // Only the served categories remain, so Old is gone.
        assertEquals(new HashSet<>(Arrays.asList("Cars", "Animals", "Space")), categories);
        List<CSVModel> animals = dbManager.getProductslist("Animals");
        // Products come back in catalogue order, dog before cat.
        assertEquals("dog", animals.get(0).model);
        assertEquals("cat", animals.get(1).model);
        assertEquals(2, animals.size());
        CSVModel rocket = dbManager.getProductslist("Space").get(0);
        // Each column of the rocket row lands in its own field, in this order.
        assertEquals(Arrays.asList("rocket", "rocket", "https://shop.example/rocket", "1", "blue", "Soon, in space", "0", "1"),
                Arrays.asList(rocket.model, rocket.iconImage, rocket.shopLink, rocket.comingSoon,
                        rocket.iconBackgroundColor, rocket.comingSoonText, rocket.premium, rocket.withAds));

        // A blank line and a short row are skipped
        StubServer.replaced.put(CATALOGUE, new String(Files.readAllBytes(Paths.get("stubs/server/files" + CATALOGUE)),
                StandardCharsets.UTF_8).replace("\ncat,", "\n\nshort,row\ncat,"));
        // Example: the replace turns "\ncat," into a blank line, then "short,row", then the cat
        // row, and Animals must still hold just dog and cat.
        syncCatalogue(context);
        assertEquals(2, dbManager.getProductslist("Animals").size());
    }

    @Test
    public void purchaseStatusFollowsTheStoresAnswer() {
        prefManager.setIsAppPurchased(true);
        // User 7 has no active subscription, so the flag that was stored as true beforehand is
        // cleared.
        Constants.configureUserIdToPurchase(context, 7);
        assertFalse(prefManager.isAppPurchased());

        // An entry with "premium" for user id "8" makes that user count as purchased.
        Purchases.activeSubscriptions.put("8", Collections.singleton("premium"));
        try {
            Constants.configureUserIdToPurchase(context, 8);
            assertTrue(prefManager.isAppPurchased());
        } finally {
            // Cleared in finally so the static map does not carry into other tests.
            Purchases.activeSubscriptions.clear();
        }
    }
}
