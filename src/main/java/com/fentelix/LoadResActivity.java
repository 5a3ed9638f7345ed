/*
 * Runs MultiDex.install on an AsyncTask background thread while this activity stays open. When the
 * task completes, whether or not installation succeeded, it finishes the activity and ends the
 * process with System.exit(0).
 */
package com.fentelix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.multidex.MultiDex;

public class LoadResActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("LoadResActivity onCreate ");
        super.onCreate(savedInstanceState);
        LoadDexTask loadDexTask = new LoadDexTask();
        loadDexTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Ignore back presses while the dex is being installed
    }

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                LogUtils.i("Start install");
                // The Application object is passed, not this activity; any failure is only logged,
                // and the task still completes.
                MultiDex.install(LoadResActivity.this.getApplication());
            } catch (Exception e) {
                LogUtils.e(e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.i("LoadDexTask Finish");
            LoadResActivity.this.finish();
            // System.exit runs right after finish, so the process ends instead of returning to an
            // earlier screen.
            System.exit(0);
        }
    }
}
