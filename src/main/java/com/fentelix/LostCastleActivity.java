/*
 * Game activity built on AppActivity's bridge. onCreate initialises the Leiting SDK with the
 * shared callback. It turns the result of the permission request made by
 * HunterUtil.RequestPermission into a true or false message for MobileManager.
 */
package com.fentelix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.leiting.sdk.LeitingSDK;
import com.leiting.sdk.callback.Callable;
import com.unity3d.player.UnityPlayer;

public class LostCastleActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("LostCastleActivity onCreate ");
        // A brought-to-front launch finishes before initSDK, so only a normal launch sets up the
        // SDK; super.onCreate has already run by then.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.i("LostCastleActivity onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }
        // The init result is only logged; isPlugin is not forwarded to Unity.
        LeitingSDK.initSDK(activity, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean isPlugin) {
                LogUtils.i("LostCastleActivity LeitingSDK.initSDK callback:"+isPlugin);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i("onRequestPermissionsResult requestCode:" + requestCode);
        // 200 matches the request code used by HunterUtil.RequestPermission. "true" is sent only
        // when every entry is granted; an interrupted request's empty grantResults yields "false".
        if (requestCode == 200) {
            boolean onResult = grantResults.length > 0;
            // Example: grantResults {GRANTED, DENIED} sets onResult to false at the second entry,
            // and a later grant does not reset it. Other request codes are left to super alone.
            for (int i = 0;i<grantResults.length;i++){
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    onResult = false;
                }
            }

            LogUtils.i("onRequestPermissionsResult :" + onResult);
            if (onResult) {
                UnityPlayer.UnitySendMessage("MobileManager", "RequestPermission_CallBack", "true");
            } else {
                UnityPlayer.UnitySendMessage("MobileManager", "RequestPermission_CallBack", "false");
            }
        }
    }
}
