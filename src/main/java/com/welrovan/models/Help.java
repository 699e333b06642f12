package com.welrovan.models;

import kotlin.jvm.internal.Intrinsics;

public final class Help {
    private String title;
    private String desc;
    private String button;
    private String url;

    public Help() {
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getButton() {
        return this.button;
    }

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Help) {
                Help help = (Help)o;
                // Each field is compared null-safely: two nulls match, while a null and a string
                // do not.
                if (Intrinsics.areEqual(this.title, help.title) && Intrinsics.areEqual(this.desc, help.desc) && Intrinsics.areEqual(this.button, help.button) && Intrinsics.areEqual(this.url, help.url)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // A null field counts as 0. For example, title "a" (hash 97) with the rest null gives
        // 97·31·31·31 = 2,889,727.
        String value = this.title;
        int result = value != null ? value.hashCode() : 0;
        value = this.desc;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        value = this.button;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        value = this.url;
        result = (result * 31) + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
     * Unset fields appear as the word null in the output.
     */
    public String toString() {
        return "Help(title=" + this.title + ", desc=" + this.desc + ", button=" + this.button + ", url=" + this.url + ")";
    }
}
