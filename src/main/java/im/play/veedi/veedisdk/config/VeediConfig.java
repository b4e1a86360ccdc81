/*
 * A plain holder for one session's Veedi settings, with no logic of its own. Each setter stores
 * its argument as given and each getter returns it, with no checks, defaults or copying, so
 * whatever fills it decides every value's meaning and range.
 */
package im.play.veedi.veedisdk.config;

import org.json.JSONArray;

/**
 * im.play.veedi.veedisdk.config
 * VeediConfig
 * <p/>
 * The session's settings: the ids the sdk was started with and the values the settings server
 * sent for the game
 */
public class VeediConfig {
    /**
     * Until set, the int fields read 0, the boolean ones false and the String ones null.
     */
    private int gameId;
    private int developerId;
    private String orientation;
    /**
     * This is an int rather than a flag, and the class gives its values no meaning, so any number
     * passes through.
     */
    private int debugMode;
    private boolean videoAutoplay;
    private String adUnitId;
    private int maxLevel;
    // one entry per level, each with the level's "unique_id"; none until the settings are parsed
    private JSONArray videos = new JSONArray();
    private boolean prerollEnabled;
    private boolean postrollEnabled;
    private String gameName;
    private String developerName;
    private String titleSeo;
    private boolean apiAuthorized;
    /**
     * Stored and returned as set; the class fixes no unit for it.
     */
    private int adsTimeInterval;
    private boolean adCounterEnabled;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getOrientation() {
        return orientation;
    }

    /**
     * Any string is accepted; nothing limits it to known orientations.
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isVideoAutoplay() {
        return videoAutoplay;
    }

    public void setVideoAutoplay(boolean videoAutoplay) {
        this.videoAutoplay = videoAutoplay;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /**
     * Returns the held array itself, so entries a caller adds or removes change this config's
     * videos too.
     */
    public JSONArray getVideos() {
        return videos;
    }

    /**
     * Replaces the array by reference; passing null makes getVideos return null afterwards instead
     * of the empty array.
     */
    public void setVideos(JSONArray videos) {
        this.videos = videos;
    }

    public boolean isPrerollEnabled() {
        return prerollEnabled;
    }

    public void setPrerollEnabled(boolean prerollEnabled) {
        this.prerollEnabled = prerollEnabled;
    }

    public boolean isPostrollEnabled() {
        return postrollEnabled;
    }

    public void setPostrollEnabled(boolean postrollEnabled) {
        this.postrollEnabled = postrollEnabled;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getTitleSeo() {
        return titleSeo;
    }

    public void setTitleSeo(String titleSeo) {
        this.titleSeo = titleSeo;
    }

    /**
     * False until a caller sets it, so a check made before the settings arrive sees an
     * unauthorized session.
     */
    public boolean isApiAuthorized() {
        return apiAuthorized;
    }

    public void setApiAuthorized(boolean apiAuthorized) {
        this.apiAuthorized = apiAuthorized;
    }

    public int getAdsTimeInterval() {
        return adsTimeInterval;
    }

    public void setAdsTimeInterval(int adsTimeInterval) {
        this.adsTimeInterval = adsTimeInterval;
    }

    public boolean isAdCounterEnabled() {
        return adCounterEnabled;
    }
}
