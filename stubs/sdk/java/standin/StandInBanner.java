package standin;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in banner view shared by the Google Mobile Ads and Appnext stand-ins: a plain view that
 * writes its loads, showing, hiding, pausing, resuming and destroying to the Android log.
 */
public class StandInBanner extends View {

    protected final String tag;

    public StandInBanner(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.i(this.tag, visibility == VISIBLE ? "banner shown" : "banner hidden");
    }

    protected void load(String adUnitId, StandInAds.Outcome outcome) {
        StandInAds.load(this.tag, "banner " + adUnitId, getContext(), adUnitId, outcome);
    }

    public void pause() {
        Log.i(this.tag, "banner paused");
    }

    public void resume() {
        Log.i(this.tag, "banner resumed");
    }

    public void destroy() {
        Log.i(this.tag, "banner destroyed");
    }
}
