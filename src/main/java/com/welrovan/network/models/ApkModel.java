/*
 * Gson-mapped APK entry read from the JSON keys path, str and version.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkModel {
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("str")
    @Expose
    private String str;
    /**
     * A missing or null version key leaves this boxed Integer null, so check before unboxing.
     */
    @SerializedName("version")
    @Expose
    private Integer version;

    public String getPath() {
        return path;
    }

    public String getStr() {
        return str;
    }

    public Integer getVersion() {
        return version;
    }
}
