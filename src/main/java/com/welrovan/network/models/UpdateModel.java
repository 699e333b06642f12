/*
 * Gson target grouping a list of file entries, one APK entry and one archive entry.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateModel {
    @SerializedName("files")
    @Expose
    private List<FileModel> files = null;
    @SerializedName("apk")
    @Expose
    private ApkModel apk;
    @SerializedName("archive")
    @Expose
    private ArchiveModel archive;

    public ApkModel getApk() {
        return apk;
    }

    public ArchiveModel getArchive() {
        return archive;
    }

    public List<FileModel> getFiles() {
        return files;
    }
}
