/* Stand-in for RevenueCat's PurchasesError (see Purchases); the stand-in never reports one. */
package com.revenuecat.purchases;

public class PurchasesError {
}
