package com.alritia.uveandroidframework;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GlHost;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would: the manifest's launcher activity under Robolectric, with the
 * remote config server's setting pointing at the stand-in server (answering from start/server).
 * It does the GL host's part, lets the 5 s ad choice pass, then pauses, stops and destroys the
 * activity, printing the Android log as it comes. Run with: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer(new File("start/server"));
        System.setProperty("uve.remoteconfig.server", server.address());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        say("launching " + launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        final UveAndroidFramework game = (UveAndroidFramework) controller.get();

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.gameReady && game.remoteConfig.configLoaded;
            }
        });
        say("game ready; remote config loaded: adSDK=" + game.remoteConfig.getValue("adSDK"));
        GlHost.surfaceChanged(game.glView, 1280, 720);
        for (int i = 0; i < 3; i++) {
            GlHost.drawFrame(game.glView);
        }

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        say("ad sdk chosen: " + game.adManager.sdkType);
        GlHost.drawFrame(game.glView);

        controller.pause();
        // On a device, onPause returns once the GL thread has run what the pause queued; here it
        // returns at once, so the start waits for the GL thread before it stops and destroys.
        GlHost.onGlThread(game.glView, new Runnable() {
            @Override
            public void run() {
            }
        });
        controller.stop().destroy();
        shadowOf(getMainLooper()).idle();
        server.stop();
        say("done; the stand-in server got " + server.requests);
    }

    /**
     * Runs the main looper until done holds, for up to 10 s of background work.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static void say(String text) {
        System.out.println("[start] " + text);
    }
}
