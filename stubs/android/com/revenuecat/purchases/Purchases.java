/*
 * Stand-in for RevenueCat's Purchases SDK, which cannot be had here: only the members the app
 * calls. Nobody has a subscription unless a test's own call puts one in activeSubscriptions.
 */
package com.revenuecat.purchases;

import android.content.Context;

import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Purchases {

    /** Active subscriptions by app user id; only tests fill it. */
    public static final Map<String, Set<String>> activeSubscriptions = new HashMap<>();

    private static Purchases sharedInstance;

    private String appUserID;

    private Purchases(String appUserID) {
        this.appUserID = appUserID;
    }

    public static Purchases configure(Context context, String apiKey, String appUserID) {
        sharedInstance = new Purchases(appUserID);
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases.configure must be called first");
        }
        return sharedInstance;
    }

    public void identify(String newAppUserID, ReceivePurchaserInfoListener listener) {
        appUserID = newAppUserID;
        getPurchaserInfo(listener);
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        Set<String> active = activeSubscriptions.get(appUserID);
        listener.onReceived(new PurchaserInfo(active == null ? new HashSet<String>() : active));
    }
}
