/*
 * Bridges the Unity game to the Leiting SDK through public methods. Each hands its SDK call to the
 * UI thread with runOnUiThread, and results come back asynchronously through
 * UnityPlayer.UnitySendMessage to the Unity object LeitingSdk. Account, payment, report and quit
 * calls share the callback field, a LeitingCallback. Several other calls take a Unity method name
 * from the caller and wrap an inline Callable that forwards the result to that method, sending
 * nothing when the name is empty. Activity lifecycle, intent, activity-result, configuration and
 * permission events reach the SDK singleton after the superclass has handled them.
 */
package com.fentelix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.leiting.sdk.LeitingSDK;
import com.leiting.sdk.callback.Callable;
import com.leiting.sdk.callback.ILeiTingCallback;
import com.leiting.sdk.util.PhoneUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity {

    /**
     * Set to this in onCreate so subclasses such as LostCastleActivity can hand the activity to
     * the SDK; it stays null until onCreate runs.
     */
    protected Activity activity;
    /**
     * One instance serves every account, payment, report and quit call, so all of their results
     * reach the same Unity handlers.
     */
    protected ILeiTingCallback callback = new LeitingCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
    }

    public void Login() {
        // runOnUiThread runs the call at once when already on the UI thread and queues it
        // otherwise, so from another thread this returns before the SDK acts; the outcome arrives
        // through callback, not a return value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().login(callback);
            }
        });
    }

    public void QQLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().qqLogin(callback);
            }
        });
    }

    public void WxLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().wxLogin(callback);
            }
        });
    }

    /**
     * jsonObjectStr is passed through without being parsed or checked here; whatever the SDK
     * reports back goes through the shared callback.
     */
    public void Pay(final String jsonObjectStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().pay(jsonObjectStr,callback);
            }
        });
    }

    public void AccountCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().accountCenter(callback);
            }
        });
    }

    public void SwitchAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().switchAccount(callback);
            }
        });
    }

    public void Logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().logout(callback);
            }
        });
    }

    /**
     * The three identifiers are final so the posted Runnable can still read them when it runs
     * later on the UI thread.
     */
    public void Helper(final String roleId,final String roleName ,final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().helper(roleId, roleName,serverId, callback);
            }
        });
    }

    public void Activate(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().activate(callback);
            }
        });
    }

    /**
     * No callback is passed, so nothing about this page is reported back to Unity from here.
     */
    public void ShowHelpPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().showHelpPage();
            }
        });
    }

    /**
     * Asks the SDK to quit and reports through callback; QuitGame below is the separate path that
     * ends the process directly.
     */
    public void Quit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().quit(callback);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. Four keys are answered from the device itself:
     * terminInfo gives Build.MODEL, osVer gives Build.VERSION.RELEASE, and imei and mac go to
     * PhoneUtil. Any other key, including null, falls through to the SDK's property lookup,
     * because equals is called on the literals and not on key.
     */
    public String GetProperties(String key) {
        if ("terminInfo".equals(key)) {
            return Build.MODEL;
        } else if ("osVer".equals(key)) {
            return Build.VERSION.RELEASE;
        } else if ("imei".equals(key)) {
            return PhoneUtil.getImei(this);
        } else if ("mac".equals(key)) {
            return PhoneUtil.getMac(this);
        } else {
            return LeitingSDK.getInstance().getPropertiesValue(key);
        }
    }


    /**
     * The three report methods pass their info string straight to the SDK with the shared
     * callback; none of them parse it here.
     */
    public void LevelUpReport(final String levelUpInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().levelUpReport(levelUpInfo, callback);
            }
        });
    }

    public void LoginReport(final String loginInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().loginReport(loginInfo, callback);
            }
        });
    }

    public void CreateRoleReport(final String roleInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().createRoleReport(roleInfo, callback);
            }
        });
    }

    /**
     * Passes null in place of a Callable, so no result reaches Unity; the four-argument overload
     * below is the one that replies.
     */
    @Deprecated
    public void EventReport(final String pluginSubTag, final String eventKey, final String eventJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().eventReport(pluginSubTag,eventKey,eventJson,null);
            }
        });
    }
    /**
     * The String parameter callback is a Unity method name and hides the callback field inside
     * this method. The SDK's Object result is turned into text with String.valueOf, so a null
     * result arrives as the text null.
     */
    public void EventReport(final String pluginSubTag, final String eventKey, final String eventJson,final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().eventReport(pluginSubTag,eventKey,eventJson,new Callable<Object>(){
                    @Override
                    public void call(Object o) {
                        // A null or empty method name means the caller wants no reply, so the
                        // result is dropped.
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, String.valueOf(o));
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle override below calls super first and then the SDK method of the same
        // name, which keeps the SDK in step with this activity.
        LeitingSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LeitingSDK.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LeitingSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeitingSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LeitingSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LeitingSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LeitingSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LeitingSDK.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Logs the full new configuration before passing it on to the SDK.
        LogUtils.i("LostCastle onConfigurationChanged " + newConfig.toString());
        LeitingSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LeitingSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Share, Invite, Request and GetChannelExtInfo forward String results unchanged. Connect and
     * Disconnect receive Integer codes and send them as decimal text, so 0 becomes "0".
     */
    public void Share(final String platformStr, final String shareDataStr, final String callback){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().share(platformStr, shareDataStr, new Callable<String>(){
                    @Override
                    public void call(String o) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, o);
                    }
                });
            }
        });
    }

    public void Invite(final String platformStr, final String reservedparam, final String callback ){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().invite(platformStr,reservedparam,new Callable<String>(){
                    @Override
                    public void call(String o) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, o);
                    }
                });
            }
        });

    }

    public void Connect(final String platformStr, final String callback ){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().connect(platformStr,new Callable<Integer>(){
                    @Override
                    public void call(Integer integer) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, String.valueOf(integer));
                    }
                });
            }
        });
    }

    public void Disconnect(final String platformStr, final String callback ){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().disconnect(platformStr, new Callable<Integer>(){
                    @Override
                    public void call(Integer o) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, String.valueOf(o));
                    }
                });
            }
        });
    }


    /**
     * Only an identifier is passed, with no platform or callback, so nothing is reported back to
     * Unity.
     */
    public void ShowLeaderboards(final String leaderboardID)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().showLeaderboards(leaderboardID);
            }
        });
    }


    /**
     * score is a long, so values beyond the int range reach the SDK unchanged.
     */
    public void SubmitScore(final String platformStr, final String scoreTag, final long score){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().submitScore(platformStr,scoreTag, score);
            }
        });
    }

    public void UnlockAchievement(final String platformStr, final String achievementId, final int num){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().unlockAchievement(platformStr, achievementId, num);
            }
        });
    }

    /**
     * The argument named leaderboardID is handed to showAchievements as it is.
     */
    public void ShowAchievements(final String leaderboardID)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().showAchievements(leaderboardID);
            }
        });
    }


    public void Request(final String commandETag, final String jsonObjectStr, final String callback ){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().request(commandETag, jsonObjectStr, new Callable<String>(){
                    @Override
                    public void call(String o) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, o);
                    }
                });
            }
        });
    }

    public void GetChannelExtInfo(final String commandETag, final String reservedparam, final String callback){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().getChannelExtInfo(commandETag,reservedparam,new Callable<String>(){
                    @Override
                    public void call(String o) {
                        if(!TextUtils.isEmpty(callback))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callback, o);
                    }
                });
            }
        });
    }

    /**
     * Both overloads run synchronously on the caller's thread and return the SDK's string
     * directly, unlike the posted wrappers.
     */
    public String GetDeviceInfo(){
        return LeitingSDK.getInstance().getDeviceInfo();
    }

    public String GetDeviceInfo(String key){
        return LeitingSDK.getInstance().getDeviceInfo(key);
    }

    /**
     * Always replies to the fixed Unity method AdCallBack, even when the result is null. The
     * overload below lets the caller choose the method and skips the reply for an empty name.
     */
    @Deprecated
    public void ShowAd(final String pluginSubTAG, final String arg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().start(pluginSubTAG,new Callable<Object>(){
                    @Override
                    public void call(Object o) {
                        UnityPlayer.UnitySendMessage("LeitingSdk", "AdCallBack", String.valueOf(o));
                    }
                },arg);
            }
        });

    }

    public void ShowAd(final String pluginSubTAG, final String arg,final String callbackMethod){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's start takes the plugin tag, then the Callable, then arg, so arg comes
                // last here although it is the second parameter of this method.
                LeitingSDK.getInstance().start(pluginSubTAG,new Callable<Object>(){
                    @Override
                    public void call(Object o) {
                        if(!TextUtils.isEmpty(callbackMethod))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callbackMethod, String.valueOf(o));
                    }
                },arg);
            }
        });

    }

    public void ShowWebView(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().showWebView(url);
            }
        });
    }

    /**
     * Works like the three-argument ShowAd with logging added; the first log line runs on the
     * caller's thread before the call is posted.
     */
    public void Start(final String sdk_plugin_tag, final String arg, final String callbackMethod){
        LogUtils.i("Start onCreate " + sdk_plugin_tag);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeitingSDK.getInstance().start(sdk_plugin_tag,new Callable<Object>(){
                    @Override
                    public void call(Object o) {
                        LogUtils.i("Start callback " );
                        if(!TextUtils.isEmpty(callbackMethod))
                            UnityPlayer.UnitySendMessage("LeitingSdk", callbackMethod, String.valueOf(o));
                    }
                },arg);
            }
        });
    }

    /**
     * finish only schedules teardown and killProcess ends the process at once, so onDestroy, and
     * the SDK's onDestroy with it, may not run. System.exit(0) is reached only if one of those two
     * calls throws.
     */
    public void QuitGame() {
        try {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
