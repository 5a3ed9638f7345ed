// Stand-in for the publisher's SDK, a sign-in, billing and ad service (not rebuilt). Each call is logged
// under the tag "LeitingSDK"; a call that takes a callback is answered once, on the calling thread, with
// a small JSON text naming the call, its status and its arguments: no account is signed in, nothing is paid.
package com.leiting.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.leiting.sdk.callback.Callable;
import com.leiting.sdk.callback.ILeiTingCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LeitingSDK {
    private static final String TAG = "LeitingSDK";
    private static final String NOT_SIGNED_IN = "not_signed_in";
    private static final String UNPAID = "unpaid";
    private static final String UNAVAILABLE = "unavailable";
    /** The status number of connect and disconnect: no service stands behind them. */
    private static final int UNAVAILABLE_CODE = -1;

    private static final LeitingSDK instance = new LeitingSDK();
    private static Activity activity;

    public static void initSDK(Activity gameActivity, ILeiTingCallback callback, Callable<Boolean> pluginCallable) {
        activity = gameActivity;
        log("initSDK", gameActivity.getClass().getName());
        pluginCallable.call(false);
    }

    public static LeitingSDK getInstance() {
        return instance;
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + " " + Arrays.deepToString(args));
    }

    private static String answer(String call, String status, Object... args) {
        log(call, args);
        try {
            return new JSONObject().put("call", call).put("status", status)
                    .put("args", new JSONArray(Arrays.asList(args))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void login(ILeiTingCallback callback) {
        callback.loginCallBack(answer("login", NOT_SIGNED_IN));
    }

    public void qqLogin(ILeiTingCallback callback) {
        callback.loginCallBack(answer("qqLogin", NOT_SIGNED_IN));
    }

    public void wxLogin(ILeiTingCallback callback) {
        callback.loginCallBack(answer("wxLogin", NOT_SIGNED_IN));
    }

    public void switchAccount(ILeiTingCallback callback) {
        callback.loginCallBack(answer("switchAccount", NOT_SIGNED_IN));
    }

    public void logout(ILeiTingCallback callback) {
        callback.loginOutCallBack(answer("logout", NOT_SIGNED_IN));
    }

    public void pay(String payJson, ILeiTingCallback callback) {
        callback.payCallBack(answer("pay", UNPAID, payJson));
    }

    public void quit(ILeiTingCallback callback) {
        callback.quitCallBack(answer("quit", "quit"));
    }

    public void accountCenter(ILeiTingCallback callback) {
        log("accountCenter");
    }

    public void helper(String roleId, String roleName, String serverId, ILeiTingCallback callback) {
        log("helper", roleId, roleName, serverId);
    }

    public void activate(ILeiTingCallback callback) {
        log("activate");
    }

    public void showHelpPage() {
        log("showHelpPage");
    }

    public void showWebView(String url) {
        log("showWebView", url);
    }

    /** No SDK configuration stands behind the stand-in, so every key answers null. */
    public String getPropertiesValue(String key) {
        log("getPropertiesValue", key);
        return null;
    }

    public void levelUpReport(String levelUpInfo, ILeiTingCallback callback) {
        log("levelUpReport", levelUpInfo);
    }

    public void loginReport(String loginInfo, ILeiTingCallback callback) {
        log("loginReport", loginInfo);
    }

    public void createRoleReport(String roleInfo, ILeiTingCallback callback) {
        log("createRoleReport", roleInfo);
    }

    public void eventReport(String pluginSubTag, String eventKey, String eventJson, Callable<Object> callable) {
        String result = answer("eventReport", UNAVAILABLE, pluginSubTag, eventKey, eventJson);
        if (callable != null) {
            callable.call(result);
        }
    }

    public void share(String platform, String shareData, Callable<String> callable) {
        callable.call(answer("share", UNAVAILABLE, platform, shareData));
    }

    public void invite(String platform, String reservedParam, Callable<String> callable) {
        callable.call(answer("invite", UNAVAILABLE, platform, reservedParam));
    }

    public void connect(String platform, Callable<Integer> callable) {
        log("connect", platform);
        callable.call(UNAVAILABLE_CODE);
    }

    public void disconnect(String platform, Callable<Integer> callable) {
        log("disconnect", platform);
        callable.call(UNAVAILABLE_CODE);
    }

    public void showLeaderboards(String leaderboardId) {
        log("showLeaderboards", leaderboardId);
    }

    public void submitScore(String platform, String scoreTag, long score) {
        log("submitScore", platform, scoreTag, score);
    }

    public void unlockAchievement(String platform, String achievementId, int num) {
        log("unlockAchievement", platform, achievementId, num);
    }

    public void showAchievements(String leaderboardId) {
        log("showAchievements", leaderboardId);
    }

    public void request(String commandTag, String json, Callable<String> callable) {
        callable.call(answer("request", UNAVAILABLE, commandTag, json));
    }

    public void getChannelExtInfo(String commandTag, String reservedParam, Callable<String> callable) {
        callable.call(answer("getChannelExtInfo", UNAVAILABLE, commandTag, reservedParam));
    }

    /** The device's own values from android.os.Build. */
    public String getDeviceInfo() {
        log("getDeviceInfo");
        return deviceInfo().toString();
    }

    public String getDeviceInfo(String key) {
        log("getDeviceInfo", key);
        return deviceInfo().optString(key, null);
    }

    private static JSONObject deviceInfo() {
        try {
            return new JSONObject().put("model", Build.MODEL).put("osVer", Build.VERSION.RELEASE)
                    .put("maker", Build.MANUFACTURER);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a plugin. "ShowPermissionTip" shows the permission tip for the comma-joined names in
     * arg; no other plugin stands behind the stand-in.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void start(String pluginTag, final Callable callable, String arg) {
        if (!"ShowPermissionTip".equals(pluginTag)) {
            callable.call(answer("start", UNAVAILABLE, pluginTag, arg));
            return;
        }
        log("start", pluginTag, arg);
        final String[] names = arg.split(",");
        new AlertDialog.Builder(activity)
                .setTitle("Permissions")
                .setMessage(arg)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callable.call(permissionAnswer(names, new String[0]));
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callable.call(permissionAnswer(new String[0], names));
                    }
                })
                .show();
    }

    private static Map<String, String[]> permissionAnswer(String[] agree, String[] disagree) {
        Map<String, String[]> answer = new HashMap<>();
        answer.put("AGREE", agree);
        answer.put("DISAGREE", disagree);
        return answer;
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        log("onActivityResult", requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged", newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }
}
