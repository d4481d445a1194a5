/*
 * Drives LoginRegisterActivity under Robolectric against the server that TestSupport starts,
 * typing into its fields and clicking its buttons. submit builds a fresh screen for each attempt.
 * assertLoggedIn waits for that screen to finish, then checks its result code and what it left in
 * PrefManager. A new e-mail for each test instance keeps registrations from colliding across runs.
 */
package com.lanrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    /**
     * nanoTime makes the address new for each instance, so a test's first registration is not
     * refused as a duplicate.
     */
    String email = "user" + System.nanoTime() + "@mail.test";

    LoginRegisterActivity submit(String email, String password, boolean register) {
        LoginRegisterActivity screen = Robolectric.setupActivity(LoginRegisterActivity.class);
        screen.edtEmail.setText(email);
        screen.edtPassword.setText(password);
        (register ? screen.btnRegister : screen.btnLogin).performClick();
        return screen;
    }

    void assertLoggedIn(final LoginRegisterActivity screen) throws Exception {
        // The reply returns on an io thread and then through the main looper, so the check polls
        // with waitFor instead of asserting right after the click.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(email, prefManager.getUser().user_email);
        // A newly created account has to come out of the purchase setup as not purchased.
        assertFalse(prefManager.isAppPurchased());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        assertLoggedIn(submit(email, "secret", true));
        String firstSession = prefManager.getSessionId();
        assertEquals(36, firstSession.length());

        assertLoggedIn(submit(email, "secret", false));
        // Every login has to produce a new session, so the second id is compared with the first.
        assertNotEquals(firstSession, prefManager.getSessionId());
    }

    @Test
    public void refusedAndMalformedInputShowAlerts() throws Exception {
        assertLoggedIn(submit(email, "secret", true));

        final LoginRegisterActivity again = submit(email, "other", true);
        // The server's refusal text reaches the alert unchanged; waitFor is needed because the
        // reply comes back asynchronously.
        waitFor(() -> "This e-mail is already registered.".equals(alertMessage()));
        final LoginRegisterActivity wrong = submit(email, "wrong", false);
        waitFor(() -> "Wrong e-mail or password.".equals(alertMessage()));
        assertFalse(again.isFinishing() || wrong.isFinishing());

        LoginRegisterActivity malformed = submit("not-an-email", "secret", false);
        // Local validation alerts are shown inside onClick itself, so no waiting is needed.
        assertEquals(malformed.getString(R.string.invalid_email), alertMessage());
        LoginRegisterActivity empty = submit(email, "", true);
        assertEquals(malformed.getString(R.string.enter_email_password), alertMessage());
        // Runs the pending main-thread work before checking that neither screen has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(malformed.isFinishing() || empty.isFinishing());
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        LoginRegisterActivity screen = Robolectric.setupActivity(LoginRegisterActivity.class);
        screen.btnGoogle.performClick();
        // Robolectric records the sign-in intent instead of starting it; its request code is the
        // one onActivityResult checks for.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Constants.GOOGLE_SIGN_IN_CODE, signIn.requestCode);

        // The returned intent carries the e-mail and an id as extras, and the assertion then
        // expects that e-mail in the stored user.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", email).putExtra("id", "google-42"));
        assertLoggedIn(screen);
    }
}
