/*
 * Replaces the product table with rows from a remote CSV. onPreExecute opens DBManager on the main
 * thread, and doInBackground clears the table and streams the file on a worker thread, inserting
 * one row per data line. onPostExecute closes the database and reports to the callback. A non-null
 * result triggers onDownloadComplete, and a null result, which comes from an IOException, triggers
 * onDownloadCancel.
 */
package com.lanrotra.csvreader;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrotra.api.DownloadCompletionInterface;
import com.lanrotra.database.DBManager;
import com.lanrotra.models.CSVModel;
import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadFilesTask extends AsyncTask<URL, Void, List<String[]>> {


    public Context mContext;
    public DownloadCompletionInterface downloadCompletionInterface;
    public DownloadFilesTask(Context context, DownloadCompletionInterface downloadCompletionInterface) {
        this.mContext = context;
        this.downloadCompletionInterface = downloadCompletionInterface;
    }

    /**
     * Opened in onPreExecute, used by the worker thread, closed in onPostExecute; it is null
     * before execute.
     */
    public DBManager dbManager;
    @Override
    protected List<String[]> doInBackground(URL... urls) {
        // Remove the old rows before the new ones are inserted
        dbManager.clearDatabase();
        // Because clearing runs first, a download that fails leaves the table empty.
        return downloadRemoteTextFileContent();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dbManager = new DBManager(mContext);
        dbManager.open();
    }

    @Override
    protected void onPostExecute(List<String[]> strings) {
        dbManager.close();
        if (strings != null) {
            if (downloadCompletionInterface != null) {
                downloadCompletionInterface.onDownloadComplete();
            }
        } else if (downloadCompletionInterface != null) {
            downloadCompletionInterface.onDownloadCancel();
        }
    }


    private List<String[]> downloadRemoteTextFileContent() {
        List<String[]> myEntries = new ArrayList<String[]>();
        URL remoteResourceUrl = null;
        try {
            remoteResourceUrl =
                    new URL("https://cdn.example/app/assets/cvs/Real3d_V2_ios.csv");
        } catch (MalformedURLException badUrlEx) {
            badUrlEx.printStackTrace();
        }

        BufferedReader reader = null;
        try {
            // A connection or read failure throws IOException, which returns null and leads to
            // onDownloadCancel.
            URLConnection connection = remoteResourceUrl.openConnection();
            reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));

            CSVReader csvReader = new CSVReader(reader);
            String[] row = null;
            while((row = csvReader.readNext()) != null) {
                // Skip blank lines and rows short of the last column read
                if (row.length < 51) {
                    continue;
                }
                System.out.println(row[0] + row[1] + "etc...");

                // Fields are taken by fixed position: 0, 1, 30, 34, 41, 42, 45, 49 and 50; other
                // columns are ignored.
                CSVModel csvModel = new CSVModel();
                csvModel.model = row[0];
                csvModel.iconImage = row[1];
                csvModel.category = row[30];
                csvModel.shopLink = row[34];
                csvModel.comingSoon = row[41];
                csvModel.iconBackgroundColor = row[42];
                csvModel.comingSoonText = row[45];
                csvModel.premium = row[49];
                csvModel.withAds = row[50];
                // Skip the header row
                if (!row[0].equals("model")) {
                    dbManager.insert(csvModel);
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        } finally {
            // Runs on success and before the null return on failure; a close error is only printed
            // and does not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        // myEntries is never filled because rows go to the database; a non-null empty list just
        // signals success.
        return myEntries;
    }



}
