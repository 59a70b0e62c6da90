/*
 * Describes one ad banner: which ad server delivers it, its size, an ad unit id for each server
 * type, a URL and a position. fromJson builds one from a JSON object with a fixed 320 by 100 size,
 * and copy produces a separate instance with the same fields. The setters normalise values: server
 * names are lower-cased and blank ad unit ids are replaced by a default.
 */
package au.com.daltatia.model;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.Logger;

public class BannerInfo implements Serializable {

    private String bannerServer;
    private int width;
    private int height;
    private String bannerGamAdUnitId;
    private String bannerAdMobId;
    private String bannerDaltatiaUrl;

    private String bannerPosition;

    public static BannerInfo fromJson(JSONObject json) {
        BannerInfo info = new BannerInfo();

        // optString gives "" for a missing key, so the server is never null here; the setter
        // lower-cases it again.
        info.setBannerServer(json.optString("bannerServer").toLowerCase());

        info.setBannerDaltatiaUrl(json.optString("bannerDaltatiaUrl"));
        // The id is read from the key bannerDfpId; a missing, empty or "0" value takes the
        // setter's default unit id.
        info.setBannerGamAdUnitId(json.optString("bannerDfpId"));
        info.setBannerAdMobId(json.optString("bannerAdMobId", ""));

        // Size is never read from JSON, so every parsed banner is 320 by 100; position is not set
        // either, so getBannerPosition returns "" until setBannerPosition is called.
        info.setWidth(320);
        info.setHeight(100);
        Logger.debug("com.example.forecast", String.format("AdBannerInfo: Server=%s, dfp(%s), admob(%s), %dx%d",
                info.getBannerServer(),
                info.getBannerGamAdUnitId(),
                info.getBannerAdMobId(),
                info.getWidth(),
                info.getHeight()
        ));

        return info;
    }

    /** A separate banner info with the same settings. */
    public BannerInfo copy() {
        // Copies each field directly; the fields are Strings and ints, so the copy shares no
        // mutable state with this one.
        BannerInfo copy = new BannerInfo();
        copy.bannerServer = bannerServer;
        copy.width = width;
        copy.height = height;
        copy.bannerGamAdUnitId = bannerGamAdUnitId;
        copy.bannerAdMobId = bannerAdMobId;
        copy.bannerDaltatiaUrl = bannerDaltatiaUrl;
        copy.bannerPosition = bannerPosition;
        return copy;
    }

    public String getBannerAdMobId() {
        return bannerAdMobId;
    }

    public String getBannerGamAdUnitId() {
        return bannerGamAdUnitId;
    }

    public String getBannerPosition() {
        // A null position is returned as "", so callers can compare without a null check.
        return bannerPosition == null ? "" : bannerPosition;
    }

    public String getBannerDaltatiaUrl() {
        return bannerDaltatiaUrl;
    }

    public String getBannerServer() {
        return bannerServer;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setBannerAdMobId(String s) {
        bannerAdMobId = s;
    }

    public void setBannerGamAdUnitId(String bannerDfpId) {

        // If DFP Id is blank, or 0, then set default
        if( null == bannerDfpId ||
                "".equals(bannerDfpId) ||
                "0".equals(bannerDfpId)) {
            bannerDfpId = "/00000000/ad-unit-placeholder";
        }

        bannerGamAdUnitId = bannerDfpId;
    }

    public void setBannerPosition(String s) {
        bannerPosition = s;
    }

    public void setBannerDaltatiaUrl(String url) {
        bannerDaltatiaUrl = url;
    }

    public void setBannerServer(String server) {
        // The server must be non-null, because toLowerCase is called on it directly.
        bannerServer = server.toLowerCase();
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setWidth(int w) {
        width = w;
    }

}
