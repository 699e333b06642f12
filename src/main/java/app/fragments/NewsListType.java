/*
 * Captures the generic News list type for Gson to read news JSON.
 */
package app.fragments;

import com.welrovan.models.News;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NewsListType extends TypeToken<List<? extends News>>
{
}
