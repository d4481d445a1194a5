/*
 * Callback through which the product list reports which product row was tapped.
 */
package com.lanrotra;

import com.lanrotra.models.CSVModel;

public interface ProductClickInterface {

    void onProductClick(CSVModel product);
}
