package com.welrovan.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class News {
    private final String image_url;
    private final String title;
    private final String description;
    private final String button;
    private final String link;

    public News(String image_url, String title, String description, String button, String link) {
        this.image_url = image_url;
        this.title = title;
        this.description = description;
        this.button = button;
        this.link = link;
    }

    public final String getImage_url() {
        return image_url;
    }

    public final String getDescription() {
        return description;
    }

    public final String getButton() {
        return button;
    }

    public final String getLink() {
        return link;
    }

    // Each set bit of the mask replaces the matching argument with an empty string
    public News(String imageUrl, String title, String description, String button, String link, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask bits 1, 2, 4, 8 and 16 follow the parameter order. For example, mask 5 (1+4)
        // empties imageUrl and description and keeps the other three arguments. Bits above 16 have
        // no effect, and the marker argument is never read.
        this((defaultsMask & 1) != 0 ? "" : imageUrl,
                (defaultsMask & 2) != 0 ? "" : title,
                (defaultsMask & 4) != 0 ? "" : description,
                (defaultsMask & 8) != 0 ? "" : button,
                (defaultsMask & 16) != 0 ? "" : link);
    }

    public News() {
        // 31 is 1+2+4+8+16, so all five null arguments are replaced and every field starts as an
        // empty string rather than null.
        this((String)null, (String)null, (String)null, (String)null, (String)null, 31, (DefaultConstructorMarker)null);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof News) {
                News news = (News)o;
                if (Intrinsics.areEqual(this.image_url, news.image_url) && Intrinsics.areEqual(this.title, news.title) && Intrinsics.areEqual(this.description, news.description) && Intrinsics.areEqual(this.button, news.button) && Intrinsics.areEqual(this.link, news.link)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String value = this.image_url;
        // Folds the five fields in declaration order with multiplier 31, a null counting as 0, so
        // two News objects that are equal under equals always get the same hash.
        int result = value != null ? value.hashCode() : 0;
        value = this.title;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        value = this.description;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        value = this.button;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        value = this.link;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "News(image_url=" + this.image_url + ", title=" + this.title + ", description=" + this.description + ", button=" + this.button + ", link=" + this.link + ")";
    }
}
