/*
 * Lets the user switch sound, SFX and HD graphics on or off, and open the privacy policy or the
 * store rating page. The music and SFX switches write to PrefManager as soon as they change. HD
 * works differently: the main switch only mirrors the stored value and opens a dialog, and only
 * the dialog's own switch writes the HD setting. Closing the dialog copies the stored value back
 * to the main switch.
 */
package com.lanrotra;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgSetting;
    SwitchCompat switchHD, switchMusic, switchSFX;
    TextView txtRateApp, txtPrivacyPolicy;
    LinearLayout linearRateApp, linearPrivacy;
    Dialog dialogHD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();

        // Stored values are applied before any listener is attached, so loading them does not
        // write back to preferences.
        switchSFX.setChecked(prefManager.getSFXStatus());
        switchMusic.setChecked(prefManager.getMusicStatus());
        switchHD.setChecked(prefManager.getHDStatus());

        switchHD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Snaps any toggle back to the stored value, so the main switch cannot change HD
                // by itself; if the value differs, this fires once more with the stored value and
                // then stops.
                switchHD.setChecked(prefManager.getHDStatus());
            }
        });
        switchHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog on click is the only way to change HD from this screen.
                showHDPopup();
            }
        });

        switchMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setMusicStatus(isChecked);
            }
        });

        switchSFX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setSFXStatus(isChecked);
            }
        });
    }

    public void showHDPopup() {
        dialogHD = new Dialog(SettingsActivity.this);
        // The transparent window background lets only the dialog layout's own shapes show.
        dialogHD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHD.setContentView(R.layout.dialog_hd);
        // Not cancelable, so back presses and outside taps do not close it; the Close text
        // dismisses it and also syncs the main switch.
        dialogHD.setCancelable(false);
        dialogHD.show();
        ImageView img = dialogHD.findViewById(R.id.img);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Constants.checkIsTablet(this)) {
                // Sizes are scaled from a 1080 x 1794 reference with integer division: a landscape
                // phone at 2340 x 1080 gets 2340*400/1080 = 866 by 1080*1300/1794 = 782 pixels.
                img.setLayoutParams(new ConstraintLayout.LayoutParams(width * 450 / 1080, height * 1300 / 1794));
            } else {
                img.setLayoutParams(new ConstraintLayout.LayoutParams(width * 400 / 1080, height * 1300 / 1794));
            }
        } else {
            // Portrait example: a 1080 x 2340 screen gives 800 by 2340*800/1794 = 1043 pixels.
            img.setLayoutParams(new ConstraintLayout.LayoutParams(width * 800 / 1080, height * 800 / 1794));
        }

        SwitchCompat switchHDDialog = dialogHD.findViewById(R.id.switch_HD);
        // The listener is attached before the stored value is set, so the setChecked call below
        // may fire it, but it only writes the same stored value back.
        switchHDDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setHDStatus(isChecked);
            }
        });
        switchHDDialog.setChecked(prefManager.getHDStatus());
        TextView txtClose = dialogHD.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the value the dialog saved onto the main switch; that switch's own
                // listener then sees the stored value and leaves it as is.
                switchHD.setChecked(prefManager.getHDStatus());
                dialogHD.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds an open dialog so its image size is recomputed for the new orientation and
        // screen size.
        if (dialogHD != null && dialogHD.isShowing()) {
            dialogHD.dismiss();
            showHDPopup();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        imgSetting = findViewById(R.id.imgSetting);
        switchHD = findViewById(R.id.switchHD);
        switchMusic = findViewById(R.id.switch_music);
        switchSFX = findViewById(R.id.switchSFX);
        txtRateApp = findViewById(R.id.txtRateApp);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacy);
        linearRateApp = findViewById(R.id.linearRateApp);
        linearPrivacy = findViewById(R.id.linearPrivacy);

        imgSetting.setOnClickListener(this);
        linearPrivacy.setOnClickListener(this);
        linearRateApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSetting:
                finish();
                break;
            case R.id.linearPrivacy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL)));
                break;
            case R.id.linearRateApp:

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
