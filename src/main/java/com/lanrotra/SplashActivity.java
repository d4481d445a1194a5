/*
 * Shows a splash animation while the product CSV is downloaded into the local database, and opens
 * MainActivity only when both are done. A Handler reposts animationRunnable every TIMEOUT ms,
 * advancing count through the frames, while DownloadFilesTask reports back through
 * onDownloadComplete or onDownloadCancel. The two paths share isTimerStart and isDownloadComplete:
 * whichever finishes second starts MainActivity, so it does not matter which ends first. onCreate
 * also records the first install time and logs the signing key hashes.
 */
package com.lanrotra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotra.api.DownloadCompletionInterface;
import com.lanrotra.csvreader.DownloadFilesTask;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity implements DownloadCompletionInterface {

	ImageView imgTopAnim, imgBottomAnim;
	PrefManager prefManager;
	/**
	 * Delay before the first frame and between frames; the eight steps end about 4000 ms after
	 * onCreate.
	 */
	public static final int TIMEOUT = 500; //timeout length in miliseconds

	/**
	 * Next frame number, running from 2 to 9; values 2 through 7 pick the drawable named animfill
	 * plus the number, for example animfill2.
	 */
	int count = 2;
	/**
	 * Stays true until the last animation step, so onDownloadComplete knows whether it must
	 * navigate itself.
	 */
	boolean isTimerStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		handler = new Handler();
		// Posting before initView works because the Handler belongs to the main thread, so the
		// runnable cannot fire before onCreate returns.
		handler.postDelayed(animationRunnable, TIMEOUT);

		prefManager = new PrefManager(getApplicationContext());

		initView(); //initialise views

		// If first install, set appInstall to true and save
		// the install time
		if (prefManager.getAppInstallStatus() == false) {
			prefManager.setAppInstallStatus(true);
			prefManager.setFirstInstallTime();
		}

		new JSONFileDownloader(getApplicationContext()).execute();
		printHashKey(getApplicationContext());
		if (Constants.checkInternetConnection(getApplicationContext())) {
			new DownloadFilesTask(getApplicationContext(), this).execute(new URL[]{});
		} else {
			// Offline, no download starts, so isDownloadComplete stays false and the screen
			// remains after the animation ends.
			Constants.showAlert(this, getString(R.string.check_internet_connection));
		}
	}

	Handler handler;
	private void initView() {

		imgTopAnim = findViewById(R.id.imgTopAnim);
		imgBottomAnim = findViewById(R.id.imgBottomAnim);
		imgTopAnim.setImageResource(R.drawable.animtop1);

	}


	// Steps through the fill frames, then moves on once the download has finished
	Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			if(count == 8) {
				imgTopAnim.setImageResource(R.drawable.animtop2);
				count++;
				handler.postDelayed(animationRunnable, TIMEOUT);
			} else if(count == 9) {
				isTimerStart = false;
				navigateToMainScreen();
				handler.removeCallbacks(animationRunnable);
			}else {
				int i = getResources().getIdentifier("animfill" + count , "drawable", getPackageName());
				Drawable img = getResources().getDrawable(i);
				// Frame 7 also plays the sound and swaps the top image, one step before count 8
				// sets it again.
				if(count == 7) {
					playAudio();
					imgTopAnim.setImageResource(R.drawable.animtop2);
				}
				imgBottomAnim.setImageDrawable(img);
				count++;
				handler.postDelayed(animationRunnable, TIMEOUT);
			}

		}
	};


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void navigateToMainScreen() {
		if (isDownloadComplete) {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	}

	public void playAudio() {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.splash_sound);
		// Releases the player when playback ends; playAudio keeps no reference to it.
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}
	boolean isDownloadComplete = false;
	@Override
	public void onDownloadComplete() {
		isDownloadComplete = true;
		// If the animation already ended, navigateToMainScreen returned without effect, so the
		// transition happens here.
		if (!isTimerStart) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onDownloadCancel() {
		if (!isFinishing()) {
			Constants.showAlert(this, getString(R.string.check_internet_connection));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further frames so the runnable no longer touches views after destruction.
		handler.removeCallbacks(animationRunnable);
	}

	/**
	 * For getting hashkey
	 * */
	public static void printHashKey(Context context) {
		// Print out the key hash
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {

				// "SHA" selects SHA-1; each signing certificate's digest is logged in Base64.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("TAG", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}

		} catch (NoSuchAlgorithmException e) {
			Log.e("TAG", "printHashKey()", e);
		} catch (Exception e) {
			Log.e("TAG", "printHashKey()", e);
		}
	}
}
