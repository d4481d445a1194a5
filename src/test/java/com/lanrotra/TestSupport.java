/*
 * Base for the Robolectric tests. Before each test it starts the server, clears its replaced
 * responses and opens a PrefManager on the application. waitFor is how tests wait for asynchronous
 * work: it advances the main looper's clock in 100 ms steps until a condition holds. syncCatalogue
 * builds on waitFor, and alertMessage reads the latest dialog from ShadowAlertDialog.
 */
package com.lanrotra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.lanrotra.api.DownloadCompletionInterface;
import com.lanrotra.csvreader.DownloadFilesTask;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/** The host's side shared by the tests: the stand-in server, and waiting while the clock runs. */
abstract class TestSupport {

    Context context;
    PrefManager prefManager;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Clearing replaced each time means every test sees the files as served unless it puts in
        // its own.
        StubServer.replaced.clear();
        context = RuntimeEnvironment.getApplication();
        prefManager = new PrefManager(context);
    }

    /** Lets the main looper and its clock run until done holds, for at most 20 s of real time. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is real time, not looper time; each pass advances 100 ms of clock and then
        // sleeps 10 ms so background threads can post back.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void syncCatalogue(Context context) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        final boolean[] done = {false};
        new DownloadFilesTask(context, new DownloadCompletionInterface() {
            @Override
            public void onDownloadComplete() {
                done[0] = true;
            }

            @Override
            public void onDownloadCancel() {
            }
        }).execute(new URL[]{});
        // onDownloadCancel leaves done false, so a cancelled sync ends in waitFor's timeout.
        waitFor(() -> done[0]);
    }

    static final String CATALOGUE = "/app/assets/cvs/Real3d_V2_ios.csv";

    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown since the last reset; otherwise the alert's message as
        // a string.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }
}
