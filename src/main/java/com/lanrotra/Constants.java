/*
 * Holds the app's shared server endpoints, keys and request codes, plus static helpers used across
 * screens. The helpers cover a connectivity check that caches its answer in a shared static flag,
 * email validation, a one-button alert, URL encoding for login redirects and a screen-size tablet
 * test. The purchase helpers store whether the user has any active subscription through
 * PrefManager. They depend on order: configureUserIdToPurchase must run before getPurchaseStatus,
 * because the shared Purchases instance exists only after configure.
 */
package com.lanrotra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants {

    public static final String BASE_URL = "https://app.example/color/Auth/";
    public static final String LOGIN_BASE_URL = "https://app.example/color/Auth/email_auth";
    public static final String REGISTER_BASE_URL = "https://app.example/color/Auth/email_signup";
    /**
     * Contains a '#', so it must be URL-encoded before it is passed as a redirect_url query value;
     * otherwise the rest would be read as a fragment of the set_session URL.
     */
    public static final String PRODUCT_DETAIL_BASE_URL = "https://app.example/color/android#Save_slote/";
    public static final String PRODUCT_DETAIL_BASE_URL_WITH_LOGIN = "https://app.example/color/Auth/set_session?";
    public static final String CATEGORY_IMAGE_URL = "https://app.example/color/assets/img/category/";
    public static final String PRODUCT_IMAGE_BASE_PATH = "https://app.example/color/assets/img/icons/";
    public static final String PATH_TO_CSV = "https://app.example/color/assets/cvs/Real3d_V2_ios.csv";
    public static final String PATH_TO_JSON = "https://app.example/color/assets/cvs/APP-LINK.js";
    // Static boolean for internet connectivity
    public static boolean connected = false;

    public static final String PRIVACY_POLICY_URL = "https://studio.example/privacy-policy-app";

    public static final String PURCHASE_KEY = "YOUR_REVENUECAT_API_KEY";

    public static final int GOOGLE_SIGN_IN_CODE = 1001;

    /*
     * @ Function will return the status of internet connection
     * */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager conMgr;
        try {
            conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // Connected only when an active network exists and reports both available and
            // connected; with no active network this info is null, so the result is false.
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                connected = true;
            } else
                connected = false;

        } catch (Exception e) {
            // If the lookup throws, connected keeps its previous value, so the method returns
            // whatever the last successful check found, or false before any check.
            e.printStackTrace();
        }
        return connected;
    }

    /*
     *
     * @ validate email id
     */
    public static boolean isValidEmailId(String email) {
        String expression = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * @ common alert dialog with ok button
     */
    public static void showAlert(Context context, String message) {
        // The title comes from the app_name resource; the OK button only dismisses, so callers get
        // no callback when the user closes the dialog.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name))
                .setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    //revenue cat related
    public static void configureUserIdToPurchase(Context context, int userID) {

        final PrefManager prefManager = new PrefManager(context);

        // Uses the user id as the app user id. The shared instance exists only once configured.
        Purchases.configure(context, Constants.PURCHASE_KEY, String.valueOf(userID));

        Purchases.getSharedInstance().identify("" + userID, new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                // Any active subscription at all counts as purchased; the flag is not tied to a
                // particular product.
                if (purchaserInfo.getActiveSubscriptions().size() > 0) {
                    prefManager.setIsAppPurchased(true);
                } else {
                    prefManager.setIsAppPurchased(false);
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // On error the stored purchase flag is left as it was.
                Log.e("Onerror", "Error after login for purchase info");
            }
        });
        // getPurchaseStatus then fetches purchaser info again and overwrites the same flag.
        getPurchaseStatus(context);
    }

    public static void getPurchaseStatus(Context context) {
        final PrefManager prefManager = new PrefManager(context);
        // Requires Purchases.configure to have run earlier in the process, as
        // configureUserIdToPurchase does; errors are ignored and keep the stored flag.
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                if (purchaserInfo.getActiveSubscriptions().size() > 0) {
                    prefManager.setIsAppPurchased(true);
                } else {
                    prefManager.setIsAppPurchased(false);
                }
            }

            @Override
            public void onError(PurchasesError error) {

            }
        });
    }

    /*
     *
     * @ to encode url while passing in login with url
     */
    public static String encodeURL(String url) {
        String encode = url;
        try {
            // Example: the product-detail base URL becomes
            // "https%3A%2F%2Fapp.example%2Fcolor%2Fandroid%23Save_slote%2F"; if encoding throws,
            // the input is returned unchanged.
            encode = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    public static boolean checkIsTablet(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Physical size comes from pixels divided by dots per inch on each axis; the diagonal then
        // follows by Pythagoras.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
        // Example: 1200 x 1920 px at 240 dpi is 5 x 8 in, a diagonal of about 9.4 in, so it counts
        // as a tablet; 1080 x 1920 at 420 dpi is about 2.6 x 4.6 in, a diagonal of about 5.2 in,
        // so it does not.
        if (diagInches >= 7) {
            //Device is a 7" tablet
            return true;
        }
        return false;
    }
}
