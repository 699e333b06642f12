/*
 * Shows news items in a swipeable pager with linked tabs, opened at a given item and closed by
 * going back. The constructor stores the starting position in the fragment arguments.
 * onViewCreated reads it back, parses the news list saved in preferences and wires the pager, its
 * tabs and the close button. Views are found through a per-id cache that onDestroyView clears. The
 * close button and the adapter's onFinished callback both end the screen through the activity's
 * back handling.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.rockstargames.samp.R;

import app.adapters.NewsPagerAdapter;
import app.config.ConfigPrefs;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public final class NewsFragment extends Fragment implements NewsFinishedListener {
    public final int currentPosition;
    public static final Companion Companion;
    /**
     * Maps view ids to views of the current view hierarchy; created lazily and cleared when the
     * view is destroyed.
     */
    public HashMap viewCache;

    public static final NewsFragment newInstance(final int n) {
        return NewsFragment.Companion.create(n);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * View lookups are cached by id. Nothing is looked up or cached while getView() returns null.
     */
    public View findViewCached(int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(n);
        if (view == null) {
            final View root;
            if ((root = this.getView()) == null) {
                return null;
            }
            view = root.findViewById(n);
            // A missing id stores null, so it is searched for again on the next call.
            this.viewCache.put(n, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ImageView) this.findViewCached(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final ComponentActivity activity = NewsFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        try {
            final Type type = new NewsListType().getType();
            // A missing preference gives a null list and malformed JSON throws into the catch
            // below; either way no pager is set up.
            final List list = (List) new Gson().fromJson(new ConfigPrefs().getString(this.getContext(), "LOCAL_URL_NEWS_API"), type);
            if (list != null) {
                // The fragment is passed both as host and as the NewsFinishedListener that
                // receives onFinished.
                final NewsPagerAdapter bindAdapter = new NewsPagerAdapter(this, this, list);
                final ViewPager2 viewPager2 = (ViewPager2) this.findViewCached(R.id.vpNews);
                viewPager2.setAdapter(bindAdapter);
                // The mediator attaches after the adapter is set, since it builds one tab per
                // page; then the pager jumps without animation to the position kept in the
                // arguments.
                new TabLayoutMediator((TabLayout) this.findViewCached(R.id.intoTabLayout), (ViewPager2) this.findViewCached(R.id.vpNews), NoOpTabConfigurator.INSTANCE).attach();
                ((ViewPager2) this.findViewCached(R.id.vpNews)).setCurrentItem(this.requireArguments().getInt("position"), false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        final ComponentActivity activity = this.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps views of a destroyed hierarchy from being returned after the view is
        // created again.
        this.clearViewCache();
    }

    static {
        Companion = new Companion();
    }

    public NewsFragment(final int currentPosition) {
        this.currentPosition = currentPosition;
        // The position goes into the arguments, which the fragment manager keeps when it builds
        // the fragment again through the constructor below.
        final Bundle arguments = new Bundle();
        arguments.putInt("position", currentPosition);
        this.setArguments(arguments);
    }

    public NewsFragment() {
        // The no-argument form opens at the first item.
        this(0);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_view_pager_news, viewGroup, false);
    }

    public static final class Companion
    {
        public final NewsFragment create(final int n) {
            return new NewsFragment(n);
        }

        public Companion() {
        }
    }
}
