/*
 * Splash screen that stores the screen height and width via Constant, waits 2000 ms, then routes
 * once: to the tutorial if it has not been shown, else to pin-code selection if the stored pin
 * code has no positive id, else to the main screen. It finishes itself afterwards, so back does
 * not return to it.
 */
package com.jalrenex.parlourhubandoird;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.PrefUtils;
import com.jalrenex.parlourhubandoird.common.StorePinCode;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.fragment.AllPinActivity;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.jalrenex.parlourhubandoird.tutorial.TutorialActivity;

public class SplashActivity extends AppCompatActivity {

    AppCompatActivity act;
    ProfileObject objProfile;
    /**
     * The Handler is created on the main thread with the activity, so the delayed Runnable runs
     * there.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        act = this;

        Constant.setHeightWidth(this);

        objProfile = new StoreUserData().getUsers(act);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                MyUtils.Log(StorePinCode.getPinCode(act).getId() + " ===>>>");

                if (!PrefUtils.getIsTutorialShown(act)) {
                    Intent intent = new Intent(act, TutorialActivity.class);
                    startActivity(intent);
                } else if(StorePinCode.getPinCode(act).getId() <= 0 ) {
                    Intent intent = new Intent(act, AllPinActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(act, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so leaving during the 2000 ms wait stops
        // the next screen from launching later.
        handler.removeCallbacksAndMessages(null);
    }
}
