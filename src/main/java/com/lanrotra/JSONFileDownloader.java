/*
 * Fetches the remote configuration script in the background. Back on the main thread, it pulls the
 * ANDROID block's INITIAL_SELECTED_CATEGORY out of the script and saves it as the default category
 * in PrefManager. Network and parse failures are only logged, so the previously saved category
 * then stays.
 */
package com.lanrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONFileDownloader extends AsyncTask<Void, Void, String> {

    PrefManager prefManager;

    public JSONFileDownloader(Context context) {
        prefManager = new PrefManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        URL url = null;
        try {
            url = new URL(Constants.PATH_TO_JSON);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Lines are joined without separators; on an IO failure whatever was read so far, possibly
        // nothing, is returned.
        StringBuilder result = new StringBuilder();
        BufferedReader rd = null;
        try {
            URLConnection conn = url.openConnection();
            rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString().trim();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Text without PLATFORM_SPECIFIC_CONFIG, such as a network's sign-in page, is skipped.
        if (s != null && s.contains("PLATFORM_SPECIFIC_CONFIG")) {
            Log.e("JSON data ", s);
            // Keeps the text from the marker onward, for example `PLATFORM_SPECIFIC_CONFIG =
            // {"ANDROID":{"INITIAL_SELECTED_CATEGORY":"Animals"}}`, which ends up saving
            // "Animals".
            String configText = s.substring(s.indexOf("PLATFORM_SPECIFIC_CONFIG"));
            try {
                // Only the exact text "PLATFORM_SPECIFIC_CONFIG =" is stripped; with different
                // spacing the marker stays in the text and parsing throws, so nothing is saved.
                JSONObject inputObject = new JSONObject(configText.replace("PLATFORM_SPECIFIC_CONFIG =",""));
                JSONObject object =  (JSONObject)inputObject.get("ANDROID");
                // A missing ANDROID block or a missing key throws JSONException, which is caught,
                // and the stored category is left unchanged.
                prefManager.saveDefaultCategorySession(object.get("INITIAL_SELECTED_CATEGORY").toString());
                Log.e("object ",object.get("INITIAL_SELECTED_CATEGORY").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("index ", configText);

        }
    }
}
