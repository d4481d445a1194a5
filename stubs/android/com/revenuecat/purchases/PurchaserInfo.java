/* Stand-in for RevenueCat's PurchaserInfo (see Purchases): the active subscriptions alone. */
package com.revenuecat.purchases;

import java.util.Set;

public class PurchaserInfo {

    private final Set<String> activeSubscriptions;

    PurchaserInfo(Set<String> activeSubscriptions) {
        this.activeSubscriptions = activeSubscriptions;
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}
