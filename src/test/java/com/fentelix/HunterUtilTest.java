/*
 * Runs HunterUtil's static helpers and checks their effects through Robolectric shadows: started
 * intents, installed packages, the clipboard, manifest meta-data, window insets and alert dialogs.
 * Messages to Unity are read back through Hosts.unity() after the log is cleared at launch. The
 * notch check and the permission flow are only read after the main looper is idled. The permission
 * tests keep a fixed order: SetActivity, RequestPermission, a click on the tip dialog, then the
 * system's result.
 */
package com.fentelix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** HunterUtil as the game calls it, with the running LostCastleActivity as its context. */
@RunWith(RobolectricTestRunner.class)
public class HunterUtilTest {
    /**
     * One permission serves as both the request and the expected requested list.
     */
    private static final String[] CAMERA = {"android.permission.CAMERA"};
    private LostCastleActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(LostCastleActivity.class).setup().get();
        ShadowLog.clear();
    }

    @Test
    public void storesAndAppsOpenTheirLinks() {
        // Robolectric's package manager starts without the package, so both checks fail until it
        // is installed.
        assertFalse(HunterUtil.WakeUpTapTap(game));
        assertFalse(HunterUtil.IsInstalledApp(game, "com.taptap"));
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        // A PackageInfo carrying only the package name is enough for both checks to pass.
        shadowOf(game.getPackageManager()).installPackage(tapTap);
        assertTrue(HunterUtil.WakeUpTapTap(game));
        assertTrue(HunterUtil.IsInstalledApp(game, "com.taptap"));

        // The app id "100000" is spliced into the app_id query of a fixed link ending in
        // "source=outer|update".
        HunterUtil.OpenTapTapUri(game, "100000");
        assertEquals("taptap://taptap.com/app?app_id=100000&source=outer|update",
                shadowOf(game).getNextStartedActivity().getDataString());
        // GoToMarket returns the app's own package name and opens its market details page, pinned
        // to the store package it was given.
        assertEquals("com.fentelix", HunterUtil.GoToMarket(game, "com.android.vending"));
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.fentelix", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(HunterUtil.OpenUri(game, "https://localhost/news"));
        assertEquals("https://localhost/news", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void linksThatNoAppTakesFail() {
        // checkActivities(true) makes starting an unresolved intent throw, so GoToMarket reports
        // failure as "" and OpenUri as false.
        shadowOf(game.getApplication()).checkActivities(true);
        assertEquals("", HunterUtil.GoToMarket(game, "com.android.vending"));
        assertFalse(HunterUtil.OpenUri(game, "https://localhost/news"));
    }

    @Test
    public void clipboardKeepsPlainTextOnly() {
        // An empty clipboard reads as "", not null.
        assertEquals("", HunterUtil.GetFromClipboard(game));
        HunterUtil.CopyToClipboard(game, "gift code 42");
        assertEquals("gift code 42", HunterUtil.GetFromClipboard(game));
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newHtmlText("page", "page", "<b>page</b>"));
        // A clip made with newHtmlText still reads as "", even though it carries the text "page".
        assertEquals("", HunterUtil.GetFromClipboard(game));
    }

    @Test
    public void metaDataComesFromTheManifest() {
        assertEquals("com.android.vending", HunterUtil.GetStringMetaDataInApplication(game, "market_package"));
        // The same meta-data entry reads as the int 100000, or through GetMetaDataInApplication as
        // the text "100000".
        assertEquals(100000, HunterUtil.GetIntMetaDataInApplication(game, "taptap_app_id"));
        assertEquals("100000", HunterUtil.GetMetaDataInApplication(game, "taptap_app_id"));
        // A missing key gives a different default per helper: null for the string reader, 0 for
        // the int reader, "" for the general one.
        assertNull(HunterUtil.GetStringMetaDataInApplication(game, "missing"));
        assertEquals(0, HunterUtil.GetIntMetaDataInApplication(game, "missing"));
        assertEquals("", HunterUtil.GetMetaDataInApplication(game, "missing"));
    }

    @Test
    public void noNotchAnswersZero() {
        HunterUtil.CheckDeviceIsContainLiuHai(game);
        // Idling lets the pending notch answer run; with no cutout applied, the height sent is 0.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("MobileManager.CheckDeviceIsContainLiuHai_CallBack(0)"), Hosts.unity());
    }

    @Test
    public void notchAnswersItsHeight() {
        HunterUtil.CheckDeviceIsContainLiuHai(game);
        // The cutout's insets are left 0, top 84, right 0 and bottom 0; it is dispatched after the
        // check starts, and the top value 84 is what Unity receives.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 84, 0, 0), null, null, null, null);
        game.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("MobileManager.CheckDeviceIsContainLiuHai_CallBack(84)"), Hosts.unity());
    }

    @Test
    public void initServerSendsTheServerList() throws Exception {
        HunterUtil.InitServer(game);
        String message = Hosts.unity().get(0);
        assertTrue(message, message.startsWith("MobileManager.InitServer_CallBack({"));
        JSONObject servers = Hosts.json(message);
        // The first entry of the "servers" array must name host "localhost".
        assertEquals("localhost", servers.getJSONArray("servers").getJSONObject(0).getString("host"));
    }

    /**
     * Registers the activity, requests CAMERA, clicks the given button on the newest alert dialog
     * and runs whatever the click posted.
     */
    private void answerTip(int button) {
        HunterUtil.SetActivity(game);
        HunterUtil.RequestPermission(CAMERA);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void refusedTipAnswersFalseWithoutAskingTheSystem() {
        answerTip(AlertDialog.BUTTON_NEGATIVE);
        // Refusing the tip sends false to Unity and never starts a system permission request.
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals(Collections.singletonList("MobileManager.RequestPermission_CallBack(false)"), Hosts.unity());
    }

    @Test
    public void agreedTipAsksTheSystemWhoseAnswerReachesUnity() {
        answerTip(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Agreeing passes the permission to the system under request code 200, and Unity hears
        // nothing until a result arrives.
        assertEquals(200, request.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        assertTrue(Hosts.unity().isEmpty());
        // Results for code 200 send true when granted and false when denied or empty; code 7 is
        // ignored, so four results give three messages.
        game.onRequestPermissionsResult(200, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(200, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(200, new String[0], new int[0]);
        game.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("MobileManager.RequestPermission_CallBack(true)",
                "MobileManager.RequestPermission_CallBack(false)",
                "MobileManager.RequestPermission_CallBack(false)"), Hosts.unity());
    }
}
