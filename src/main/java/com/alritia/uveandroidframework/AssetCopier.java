package com.alritia.uveandroidframework;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Copies every asset file of the app, folders included, into the per-version cache directory, then
 * sends message 1 (game ready) to the activity's handler, or message 2 when a write fails. The
 * system's own assets, which the app's AssetManager also lists, are left out.
 */
class AssetCopier extends Thread {

    private UveAndroidFramework activity;
    private File cacheDir;

    AssetCopier(UveAndroidFramework activity, File cacheDir) {
        this.activity = activity;
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        try {
            List<String> systemAssets = Arrays.asList(Resources.getSystem().getAssets().list(""));
            for (String name : this.activity.getAssets().list("")) {
                if (!systemAssets.contains(name)) {
                    copy(this.activity.getAssets(), name);
                }
            }
        } catch (IOException e) {
            Log.e("AssetCopier", "caching failed: " + e.getMessage());
            this.activity.messageHandler.sendEmptyMessage(2);
            return;
        }
        this.activity.messageHandler.sendEmptyMessage(1);
    }

    /**
     * A path with no entries below it is a file.
     */
    private void copy(AssetManager assets, String path) throws IOException {
        String[] names = assets.list(path);
        if (names.length > 0) {
            for (String name : names) {
                copy(assets, path + "/" + name);
            }
            return;
        }
        File target = new File(this.cacheDir, path);
        target.getParentFile().mkdirs();
        InputStream in = assets.open(path);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        Log.i("AssetCopier", "copied " + path);
    }
}
