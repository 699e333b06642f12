package app.fragments;

import com.welrovan.models.News;

import d.b.d.w.a;

import java.util.List;

/**
 * This subclass keeps List<? extends News> in its class signature, so NewsFragment can parse the
 * news JSON into that type.
 */
public final class NewsListType extends a<List<? extends News>>
{
}
