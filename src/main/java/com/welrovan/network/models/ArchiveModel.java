/*
 * Gson-mapped archive entry with a path and a size. The size is a boxed Long, so it is null when
 * the JSON omits it.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArchiveModel {
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("size")
    @Expose
    private Long size;

    public String getPath() {
        return path;
    }

    public Long getSize() {
        return size;
    }
}
