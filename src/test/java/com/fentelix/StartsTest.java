package com.fentelix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartsTest {

    @Test
    public void launcherShowsLoadingThenOpensGameThatInitsSdk() throws Exception {
        long started = System.nanoTime();
        LostCastleActivity game = Hosts.launchFromLauncher().get();
        // The loading screen must hold for at least 1.5 seconds of real time, since
        // Hosts.launchFromLauncher waits with real sleeps.
        assertTrue(System.nanoTime() - started >= 1_500_000_000L);
        // The SDK must be initialised with the game activity's class name.
        assertTrue(Hosts.sdk().contains("initSDK [com.fentelix.LostCastleActivity]"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void loadingShowsItsLayout() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewGroup content = loading.findViewById(android.R.id.content);
        // The first child of the content view must be painted with the load_background colour.
        assertEquals(loading.getColor(R.color.load_background),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void broughtToFrontLaunchesCloseAtOnce() throws Exception {
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, front).setup().get();
        Activity game = Robolectric.buildActivity(LostCastleActivity.class, front).setup().get();
        // After 1.7 seconds of real time, longer than the launcher's 1.5-second minimum, both
        // activities must be finishing, with no game started and no SDK init.
        Thread.sleep(1700);
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertTrue(game.isFinishing());
        assertFalse(Hosts.sdk().toString().contains("initSDK"));
    }

    @Test
    public void deepLinkOpensGameWithLinkDataAndTellsUnityLater() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fentelix://open/castle/gate?level=3&mode=hard"));
        assertEquals(DeepLinkActivity.class.getName(), view.resolveActivity(
                RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        assertTrue(link.isFinishing());
        Intent game = shadowOf(link).getNextStartedActivity();
        assertEquals(LostCastleActivity.class.getName(), game.getComponent().getClassName());
        String data = game.getStringExtra("AppLinkData");
        JSONObject json = new JSONObject(data);
        assertEquals("fentelix://open/castle/gate?level=3&mode=hard", json.getString("url"));
        // lastPath is the final path segment, and query is the raw text after "?".
        assertEquals("gate", json.getString("lastPath"));
        assertEquals("level=3&mode=hard", json.getString("query"));

        assertTrue(Hosts.unity().isEmpty());
        // Unity hears nothing at once; after 1.5 seconds of main-looper time it gets InitCallBack
        // carrying the same JSON that went into the extra.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Collections.singletonList("MobileManager.InitCallBack(" + data + ")"), Hosts.unity());
    }

    @Test
    public void loadResIgnoresBackThenInstallsFinishesAndEndsTheProcess() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test decides when the background step
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Activity loadRes = Robolectric.buildActivity(LoadResActivity.class).setup().get();
        // Back is ignored while resources load, so the activity stays open.
        loadRes.onBackPressed();
        assertFalse(loadRes.isFinishing());
        // Running the collected task and then the main looper must call System.exit(0), which
        // Hosts.exitStatus traps and returns as a status.
        Integer status = Hosts.exitStatus(() -> {
            background.get(0).run();
            shadowOf(getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(loadRes.isFinishing());
    }
}
