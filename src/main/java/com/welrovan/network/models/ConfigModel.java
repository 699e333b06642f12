/*
 * Gson target for a JSON object of upper-case keys. Each key maps to a string field that has a
 * getter and no setter, so the values come only from deserialization.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigModel {
    @SerializedName("URL_HOST")
    @Expose
    private String urlHost;
    @SerializedName("URL_UPDATE")
    @Expose
    private String urlUpdate;
    @SerializedName("URL_DONATE_API")
    @Expose
    private String urlDonateApi;
    @SerializedName("URL_ONLINE_API")
    @Expose
    private String urlOnlineApi;
    @SerializedName("URL_NEWS")
    @Expose
    private String urlNews;
    @SerializedName("URL_HELP")
    @Expose
    private String urlHelp;
    @SerializedName("URL_CONFIG")
    @Expose
    private String urlConfig;
    @SerializedName("URL_SITE")
    @Expose
    private String urlSite;
    @SerializedName("URL_SUPPORT")
    @Expose
    private String urlSupport;
    @SerializedName("URL_VK")
    @Expose
    private String urlVk;
    @SerializedName("URL_TELEGRAM")
    @Expose
    private String urlTelegram;
    @SerializedName("URL_INSTAGRAM")
    @Expose
    private String urlInstagram;
    @SerializedName("URL_YOUTUBE")
    @Expose
    private String urlYoutube;

    /**
     * Getters return the raw strings as parsed, with no check on their format. A key absent from
     * the JSON leaves its field, and so its getter's result, null.
     */
    public String getUrlHost() {
        return urlHost;
    }

    public String getUrlUpdate() {
        return urlUpdate;
    }

    public String getUrlDonateApi() {
        return urlDonateApi;
    }

    public String getUrlOnlineApi() {
        return urlOnlineApi;
    }

    public String getUrlNews() {
        return urlNews;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlConfig() {
        return urlConfig;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public String getUrlSupport() {
        return urlSupport;
    }

    public String getUrlVk() {
        return urlVk;
    }

    public String getUrlTelegram() {
        return urlTelegram;
    }

    public String getUrlInstagram() {
        return urlInstagram;
    }

    public String getUrlYoutube() {
        return urlYoutube;
    }
}
