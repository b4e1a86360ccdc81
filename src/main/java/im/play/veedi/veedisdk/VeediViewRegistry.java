/*
 * Keeps one process-wide list of weak references to VeediView objects so the SDK can hide or show
 * every registered view at once. VeediSdk's constructor creates the registry, which stores the
 * context and creates the list only once. Visibility changes are posted to the main looper, so
 * they run on the UI thread even when requested from a background callback.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * im.play.veedi.veedisdk
 * VeediViewRegistry
 * <p/>
 * Container singleton to hold all views that were added on page
 */
public class VeediViewRegistry {

    /**
     * Replaced on each construction and used only to reach the main looper.
     */
    static Context appContext;
    /**
     * Weak, so views of destroyed activities, and the activities, can be collected.
     */
    private static ArrayList<WeakReference<VeediView>> views;

    VeediViewRegistry(Context context){
        appContext = context;
        if (views == null){
            views = new ArrayList<WeakReference<VeediView>>();
        }
    }

    /**
     * Requires the registry to have been constructed first, or the list is null. Entries are never
     * removed; references whose views were collected are skipped when visibility changes.
     */
    public static void registerView(VeediView view){
        if (VeediSdk.veediHidden) {
            view.setVisibility(View.INVISIBLE);
        }

        views.add(new WeakReference<VeediView>(view));
    }

    public static void hideAllViews(){
        try {
            // Make sure we are on UI thread
            Handler handler = new Handler(appContext.getMainLooper());
            // The list is read when the runnable runs, so views registered after the post are
            // included.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (views != null && views.size() > 0) {
                        for (WeakReference<VeediView> ref : views) {
                            VeediView view = ref.get();
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while creating the handler or posting land here; an exception
            // inside the runnable happens later on the main thread, outside this try.
            Log.e(VeediSdk.logTag,"exception when making veedi invisible:"+e.getStackTrace());

        }
    }

    public static void showAllViews(){
        try {
            // Make sure we are on UI thread
            Handler handler = new Handler(appContext.getMainLooper());
            // Mirrors hideAllViews, setting each live view visible on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (views != null && views.size() > 0) {
                        for (WeakReference<VeediView> ref : views) {
                            VeediView view = ref.get();
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            Log.e(VeediSdk.logTag,"exception when making veedi visible:"+e.getStackTrace());

        }
    }
}
