/*
 * Checks each bridge method only through two logs read via Hosts: sdk() lists every SDK call as
 * "name [arguments]" and unity() lists every message sent to Unity as "object.method(message)". A
 * fresh activity is built and set up by Robolectric before every test, and the log is then
 * cleared, so both lists hold only what the test itself caused. Answers that carry JSON are opened
 * with Hosts.json to read their "call", "status" and "args" fields. Many assertions index the
 * lists, relying on entries keeping the order in which the calls were made.
 */
package com.fentelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

/** The bridge as the game calls it, on a launched LostCastleActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The controller is kept after setup so lifecycleReachesSdk can drive pause, stop, new intents
     * and configuration changes on the same activity that game refers to.
     */
    private ActivityController<LostCastleActivity> controller;
    private LostCastleActivity game;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(LostCastleActivity.class).setup();
        game = controller.get();
        // Clearing here drops whatever create, start and resume logged, so indexes such as get(0)
        // point at the test's own first call.
        ShadowLog.clear();
    }

    @Test
    public void signInsAnswerLoginCallBack() throws Exception {
        game.Login();
        game.QQLogin();
        game.WxLogin();
        // Each of the three sign-ins must answer exactly once, in call order, so message i belongs
        // to calls[i].
        assertEquals(3, Hosts.unity().size());
        String[] calls = {"login", "qqLogin", "wxLogin"};
        for (int i = 0; i < calls.length; i++) {
            String message = Hosts.unity().get(i);
            // The answer goes to LeitingSdk.LoginCallBack with a JSON object whose "call" field
            // names the sign-in that produced it.
            assertTrue(message, message.startsWith("LeitingSdk.LoginCallBack({"));
            assertEquals(calls[i], Hosts.json(message).getString("call"));
        }
    }

    @Test
    public void payAnswersPayCallBackUnpaid() throws Exception {
        game.Pay("{\"productId\":\"gem60\"}");
        String message = Hosts.unity().get(0);
        assertTrue(message, message.startsWith("LeitingSdk.PayCallBack("));
        JSONObject answer = Hosts.json(message);
        assertEquals("unpaid", answer.getString("status"));
        // The request text comes back unchanged as the first element of the answer's args array,
        // so it reached the SDK as one string.
        assertEquals("{\"productId\":\"gem60\"}", answer.getJSONArray("args").getString(0));
    }

    @Test
    public void accountCallsReachSdkAndLogoutAnswersLogoutCallBack() {
        game.AccountCenter();
        game.SwitchAccount();
        game.Logout();
        // Calls without arguments are logged with an empty bracket, as "name []".
        assertEquals(Arrays.asList("accountCenter []", "switchAccount []", "logout []"), Hosts.sdk());
        // Only two messages reach Unity: switching accounts answers through LoginCallBack and
        // logout through LogoutCallBack, while the account center sends nothing.
        assertEquals(2, Hosts.unity().size());
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.LoginCallBack("));
        assertTrue(Hosts.unity().get(1).startsWith("LeitingSdk.LogoutCallBack("));
    }

    @Test
    public void quitAnswersQuitCallBackAndQuitGameEndsTheProcess() {
        game.Quit();
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.QuitCallBack("));
        // QuitGame must both finish the activity and kill the app's own process, which Robolectric
        // records rather than carries out.
        game.QuitGame();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void helpAndPagesReachSdk() {
        game.Helper("role7", "Knight", "s1");
        game.ShowHelpPage();
        game.Activate();
        game.ShowWebView("https://localhost/notice");
        // Arguments are logged in the order given, so helper's three strings appear as "[role7,
        // Knight, s1]".
        assertEquals(Arrays.asList("helper [role7, Knight, s1]", "showHelpPage []", "activate []",
                "showWebView [https://localhost/notice]"), Hosts.sdk());
    }

    @Test
    public void propertiesComeFromTheDeviceAndOtherKeysFromSdk() throws Exception {
        // A fixed IMEI is set on the shadow telephony service so the "imei" key has a known value
        // to compare.
        Shadows.shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        // The expected MAC is read from Robolectric's Wi-Fi connection info rather than written
        // out here.
        String mac = ((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
        assertEquals(Build.MODEL, game.GetProperties("terminInfo"));
        assertEquals(Build.VERSION.RELEASE, game.GetProperties("osVer"));
        assertEquals("356938035643809", game.GetProperties("imei"));
        assertEquals(mac, game.GetProperties("mac"));
        // The four lower-case device keys are answered without asking the SDK, so its log is still
        // empty at this point.
        assertTrue(Hosts.sdk().isEmpty());
        // Key matching is case-sensitive: "Imei" and a null key both go to the SDK, come back null
        // and appear in its log.
        assertNull(game.GetProperties("Imei"));
        assertNull(game.GetProperties(null));
        assertEquals(Arrays.asList("getPropertiesValue [Imei]", "getPropertiesValue [null]"), Hosts.sdk());
        // GetDeviceInfo() returns a whole JSON object, while GetDeviceInfo(key) returns a single
        // field such as "maker".
        assertEquals(Build.MODEL, new JSONObject(game.GetDeviceInfo()).getString("model"));
        assertEquals(Build.MANUFACTURER, game.GetDeviceInfo("maker"));
    }

    @Test
    public void reportsReachSdkAndEventResultsGoToTheNamedMethod() {
        game.LevelUpReport("{\"level\":5}");
        game.LoginReport("{\"role\":1}");
        game.CreateRoleReport("{\"role\":2}");
        game.EventReport("ads", "open", "{}");
        assertEquals(Arrays.asList("levelUpReport [{\"level\":5}]", "loginReport [{\"role\":1}]",
                "createRoleReport [{\"role\":2}]", "eventReport [ads, open, {}]"), Hosts.sdk());
        // Without a callback name, none of the reports sends anything to Unity.
        assertTrue(Hosts.unity().isEmpty());
        game.EventReport("ads", "open", "{}", "OnEvent");
        // With "OnEvent" as the fourth argument, the result goes to LeitingSdk.OnEvent as JSON
        // naming the eventReport call.
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.OnEvent({\"call\":\"eventReport\""));
    }

    @Test
    public void socialResultsGoToTheNamedMethodAsText() {
        game.Share("wx", "{\"text\":\"hi\"}", "OnShare");
        game.Invite("qq", "", "OnInvite");
        game.Connect("gp", "OnConnect");
        game.Disconnect("gp", "OnDisconnect");
        assertEquals(4, Hosts.unity().size());
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.OnShare({\"call\":\"share\""));
        assertTrue(Hosts.unity().get(1).startsWith("LeitingSdk.OnInvite({\"call\":\"invite\""));
        // Connect and disconnect answer with a number, not JSON, so the whole message is "-1"
        // inside the parentheses.
        assertEquals("LeitingSdk.OnConnect(-1)", Hosts.unity().get(2));
        assertEquals("LeitingSdk.OnDisconnect(-1)", Hosts.unity().get(3));
    }

    @Test
    public void emptyCallbackNamesDropTheResult() {
        game.EventReport("ads", "open", "{}", "");
        game.Share("wx", "{}", "");
        // A null callback name must behave the same as an empty one.
        game.Invite("qq", "", null);
        game.Connect("gp", "");
        game.Disconnect("gp", "");
        game.Request("rank", "{}", "");
        game.GetChannelExtInfo("ext", "", "");
        game.Start("tag", "arg", "");
        game.ShowAd("banner", "top", "");
        // All nine calls still reach the SDK; an empty or null callback name only drops the answer
        // to Unity.
        assertEquals(9, Hosts.sdk().size());
        assertTrue(Hosts.unity().isEmpty());
    }

    @Test
    public void leaderboardsAndAchievementsReachSdkWithTheirArguments() {
        game.ShowLeaderboards("board1");
        game.SubmitScore("gp", "score", 12000L);
        game.UnlockAchievement("gp", "firstBoss", 2);
        game.ShowAchievements("board1");
        // The long score and the int count reach the SDK log unchanged, as 12000 and 2.
        assertEquals(Arrays.asList("showLeaderboards [board1]", "submitScore [gp, score, 12000]",
                "unlockAchievement [gp, firstBoss, 2]", "showAchievements [board1]"), Hosts.sdk());
    }

    @Test
    public void sdkRequestsAnswerTheNamedMethod() {
        game.Request("rank", "{\"top\":10}", "OnRequest");
        game.GetChannelExtInfo("ext", "r", "OnExtInfo");
        // Each answer goes to the method named by the last argument, and its JSON names the SDK
        // call that produced it.
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.OnRequest({\"call\":\"request\""));
        assertTrue(Hosts.unity().get(1).startsWith("LeitingSdk.OnExtInfo({\"call\":\"getChannelExtInfo\""));
    }

    @Test
    public void pluginsAndAdsAnswerTheirMethods() {
        game.Start("share", "a1", "OnStart");
        // Two-argument ShowAd takes no callback name yet still answers, through the fixed
        // AdCallBack; an empty name in the three-argument form drops the answer instead.
        game.ShowAd("banner", "top");
        game.ShowAd("video", "reward", "OnAd");
        assertEquals(3, Hosts.unity().size());
        assertTrue(Hosts.unity().get(0).startsWith("LeitingSdk.OnStart({"));
        assertTrue(Hosts.unity().get(1).startsWith("LeitingSdk.AdCallBack({"));
        assertTrue(Hosts.unity().get(2).startsWith("LeitingSdk.OnAd({"));
        // The answer lists the ad's arguments as a JSON array, in the order given.
        assertTrue(Hosts.unity().get(2).contains("[\"video\",\"reward\"]"));
    }

    @Test
    public void lifecycleReachesSdk() {
        // The controller drives real lifecycle transitions, and each one must reach the SDK in the
        // order Android delivers it.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("open"));
        // Activity and permission results are delivered straight to the activity with arbitrary
        // codes 5 and 7, since only their forwarding is checked.
        Shadows.shadowOf(game).callOnActivityResult(5, Activity.RESULT_OK, new Intent());
        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        game.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        for (String call : Hosts.sdk()) {
            // Only the call name up to the first space is kept, leaving whole Intent and
            // Configuration arguments out of the comparison.
            calls.append(call.substring(0, call.indexOf(' '))).append(' ');
        }
        // The trailing space comes from the loop appending one after every name.
        assertEquals("onPause onStop onRestart onStart onResume onNewIntent onActivityResult "
                + "onConfigurationChanged onRequestPermissionsResult onPause onStop onDestroy ", calls.toString());
        // None of these lifecycle calls may send anything to Unity.
        assertEquals(Collections.emptyList(), Hosts.unity());
    }
}
