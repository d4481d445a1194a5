/*
 * Collects an e-mail and password, or starts Google sign-in, and turns each into one server
 * request through the Retrofit interface built in onCreate. onClick checks the typed fields on the
 * device and picks login or register by the clicked button's id. The Google path leaves through
 * startActivityForResult and comes back in onActivityResult, which sends a social registration.
 * All three requests meet in send, which runs the call on the io scheduler and handles the reply
 * on the main thread. A successful reply stores the session and user in prefManager, passes the
 * user id to the purchase setup and finishes the screen; a refusal or an error only shows an alert
 * and leaves the screen open.
 */
package com.lanrotra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.lanrotra.api.LanroTraInterface;
import com.lanrotra.api.ResponseModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Logs in or registers with e-mail and password, or with Google, and returns RESULT_OK once the
 * server has given a session.
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so the tests in the same package can fill the fields and click the buttons
     * directly.
     */
    EditText edtEmail, edtPassword;
    Button btnLogin, btnRegister, btnGoogle;
    LanroTraInterface lanroTraInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);

        // Built once per screen from the base URL in Constants, with Gson for the bodies and the
        // RxJava2 adapter, so each request method yields an Observable that send subscribes to.
        lanroTraInterface = new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LanroTraInterface.class);
    }

    @Override
    public void onClick(View v) {
        // Google sign-in skips the field checks; its answer arrives later in onActivityResult
        // under GOOGLE_SIGN_IN_CODE.
        if (v.getId() == R.id.btnGoogle) {
            // requestEmail asks the account for its address, which onActivityResult sends on to
            // the server.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), Constants.GOOGLE_SIGN_IN_CODE);
            return;
        }
        // Only the e-mail is trimmed; the password is sent as typed. The checks run in order, so
        // an e-mail of only spaces with any password trims to "" and shows the empty-fields alert,
        // not the invalid-address one.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Constants.showAlert(this, getString(R.string.enter_email_password));
        } else if (!Constants.isValidEmailId(email)) {
            Constants.showAlert(this, getString(R.string.invalid_email));
        } else if (v.getId() == R.id.btnLogin) {
            send(lanroTraInterface.login(email, password));
        } else {
            // The only other button wired to this listener is btnRegister, so every click that
            // gets here registers.
            send(lanroTraInterface.register(email, password));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and a failed or cancelled sign-in sends nothing and
        // shows no message.
        if (requestCode == Constants.GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                // Sends the literal provider name "google" with the account's e-mail and id.
                send(lanroTraInterface.registerWithSocial("google", account.getEmail(), account.getId()));
            }
        }
    }

    /**
     * Shared handler for all three requests: subscribeOn moves the network call off the main
     * thread and observeOn brings the reply back to it, which the alert, setResult and finish
     * calls below need.
     */
    private void send(Observable<ResponseModel> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseModel responseModel) {
                        // setResult has to come before finish for the caller to receive RESULT_OK,
                        // and the session is saved first so it is already stored when the caller
                        // resumes.
                        if (responseModel.success) {
                            prefManager.saveSessionId(responseModel.session_id);
                            prefManager.setUser(responseModel.data);
                            // responseModel.data is read here, so a successful reply must carry a
                            // user object.
                            Constants.configureUserIdToPurchase(LoginRegisterActivity.this, responseModel.data.id);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The server's own msg text is shown, for example the
                            // already-registered message that LoginTest waits for; the screen
                            // stays open for another try.
                            Constants.showAlert(LoginRegisterActivity.this, responseModel.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the call, network or conversion, maps to one fixed string
                        // rather than the exception's text.
                        Constants.showAlert(LoginRegisterActivity.this, getString(R.string.request_failed));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
