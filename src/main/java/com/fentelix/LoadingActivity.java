/*
 * Splash screen that shows layout_load, waits 1500 ms on a background thread, then starts
 * LostCastleActivity and finishes itself. When the launching intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once without starting anything.
 */
package com.fentelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.leiting.sdk.callback.ILeiTingCallback;

public class LoadingActivity extends Activity {

    /**
     * Set to this in onCreate. The callback is this screen's own LeitingCallback, separate from
     * the game activity's.
     */
    protected Activity activity;
    protected ILeiTingCallback callback = new LeitingCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.layout_load);
        LogUtils.i("LoadingActivity onCreate ");

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.i("LoadingActivity onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }

        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // A fixed 1500 ms wait on a background thread. InitSDKOver therefore runs on
                    // that thread, not on the main one, and not once the screen was left meanwhile.
                    Thread.sleep(1500);
                    if (!isFinishing() && !isDestroyed()) {
                        InitSDKOver();
                    }
                }catch (Exception e){
                    LogUtils.e(e.getLocalizedMessage());
                }
            }
        };
        thread.start();
    }

    /**
     * The intent is built from the Application context, and finish removes this screen, so going
     * back from the game does not return here.
     */
    private void InitSDKOver() {
        LogUtils.i("InitSDKOver");
        startActivity(new Intent(getApplication(), LostCastleActivity.class));
        finish();
    }
}
