/*
 * Value object for a reply carrying status, url and message strings. Equality and hashing use all
 * three fields, so two instances with the same three strings (nulls included) are equal and hash
 * alike.
 */
package com.welrovan.models;

import kotlin.jvm.internal.Intrinsics;

public final class CheckDonate {
    private String status;
    private String url;
    private String message;

    public CheckDonate() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheckDonate)) return false;
        CheckDonate that = (CheckDonate) o;
        // Intrinsics.areEqual treats two nulls as equal and a null versus a string as unequal, so
        // instances with every field unset compare equal.
        return Intrinsics.areEqual(status, that.status) &&
                Intrinsics.areEqual(url, that.url) &&
                Intrinsics.areEqual(message, that.message);
    }

    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CheckDonate(status=" + status + ", url=" + url + ", message=" + message + ")";
    }
}
