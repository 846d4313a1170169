/*
 * Shows a welcome image for about one second, then opens MainEntryActivity and finishes itself, so
 * Back from the main screen does not return here.
 */
package com.seltanor.guadou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.seltanor.fentu.R;
import com.seldalor.entry.MainEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {
    @ViewInject(R.id.ivWelcomeBg)
    public ImageView mWelcomeBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mWelcomeBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                toNext();
            }
        }, 1000);

    }

    private void toNext() {
        // Skips the launch if the activity is already finishing, for example when it was left
        // during the delay.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainEntryActivity.class));
            finish();
        }
    }
}
