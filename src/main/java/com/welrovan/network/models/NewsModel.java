/*
 * Gson target for one element of the news array. The field names image and desc differ from their
 * JSON keys, so only the @SerializedName values have to match the served JSON.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsModel {
    /**
     * The key image_url fills the field image, which is read through getImage.
     */
    @SerializedName("image_url")
    @Expose
    private String image;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String desc;
    @SerializedName("button")
    @Expose
    private String button;
    @SerializedName("link")
    @Expose
    private String link;

    public String getButton() {
        return button;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
