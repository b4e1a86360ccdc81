package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in part shared by the ad SDK stand-ins in stubs/ (Google Mobile Ads, Appnext, Outbid),
 * whose ad servers can't be reached here: how a load ends and how a shown ad closes, reported on
 * the main looper and written to the Android log under each SDK's tag.
 */
public final class StandInAds {

    public static final int INVALID_REQUEST = 1;
    public static final int NETWORK_ERROR = 2;

    public interface Outcome {
        void loaded();

        void failed(int errorCode);
    }

    private StandInAds() {
    }

    /**
     * Without an ad unit id the load fails as an invalid request, with no active network as a
     * network error; any other load succeeds. The outcome comes on the next turn of the main looper.
     */
    public static void load(final String tag, final String what, Context context, String adUnitId, final Outcome outcome) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final int error = adUnitId == null || adUnitId.isEmpty() ? INVALID_REQUEST
                : network == null || !network.isConnected() ? NETWORK_ERROR : -1;
        later(new Runnable() {
            @Override
            public void run() {
                if (error < 0) {
                    Log.i(tag, what + " loaded");
                    outcome.loaded();
                } else {
                    Log.i(tag, what + " failed to load: error " + error);
                    outcome.failed(error);
                }
            }
        });
    }

    /**
     * An interstitial's state: it shows only once loaded, and the player closes it on the next
     * turn of the main looper.
     */
    public static class Interstitial {

        private final String tag;
        private boolean loaded;

        public Interstitial(String tag) {
            this.tag = tag;
        }

        public void load(String what, Context context, String adUnitId, final Outcome outcome) {
            StandInAds.load(this.tag, what, context, adUnitId, new Outcome() {
                @Override
                public void loaded() {
                    Interstitial.this.loaded = true;
                    outcome.loaded();
                }

                @Override
                public void failed(int errorCode) {
                    outcome.failed(errorCode);
                }
            });
        }

        public boolean isLoaded() {
            return this.loaded;
        }

        /**
         * Returns false, and shows nothing, when no interstitial is loaded.
         */
        public boolean show(final String what, final Runnable onClosed) {
            if (!this.loaded) {
                Log.i(this.tag, what + " not loaded, not shown");
                return false;
            }
            this.loaded = false;
            Log.i(this.tag, what + " shown");
            later(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, what + " closed");
                    onClosed.run();
                }
            });
            return true;
        }
    }

    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
