package com.alritia.uveandroidframework;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GlHost;
import standin.StandInServer;

/**
 * The stand-in server with every server setting pointing at it, the game's launch, and the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    protected StandInServer server;
    protected ActivityController<UveAndroidFramework> controller;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(answers.getRoot());
        for (String setting : new String[]{"uve.remoteconfig.server", "veedi.server", "veedi.analytics.server"}) {
            System.setProperty(setting, server.address());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes the server answer requests for path with body.
     */
    protected void answer(String path, String body) throws Exception {
        File file = new File(answers.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes("UTF-8"));
    }

    /**
     * The launcher activity through its lifecycle, once remote config and the assets are done.
     */
    protected UveAndroidFramework launch() throws Exception {
        controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
        final UveAndroidFramework game = controller.get();
        idleUntil(() -> game.remoteConfig.configLoaded && game.gameReady);
        return game;
    }

    protected static MyRenderer renderer(UveAndroidFramework game) {
        return (MyRenderer) GlHost.renderer(game.glView);
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The engine's calls since the last clear, once the last one expected has come.
     */
    protected static List<String> engineCalls(String last) throws Exception {
        idleUntil(() -> log("Engine").contains(last));
        return log("Engine");
    }

    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        GameStart.idleUntil(done);
    }
}
