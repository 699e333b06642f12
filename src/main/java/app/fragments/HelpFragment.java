/*
 * Shows a help list. onViewCreated sets up the toolbar's back navigation and attaches the
 * long-lived HelpAdapter to the RecyclerView. It then fetches the items from
 * ConfigLauncher.urlHelp on an IO thread and delivers them on the main thread. On success the
 * progress bar goes away, and a non-empty result replaces the adapter's items. View lookups go
 * through a per-id cache, which onDestroyView empties along with the pending request.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.Api;
import com.welrovan.config.ConfigLauncher;
import com.welrovan.models.Help;
import com.rockstargames.samp.R;

import app.adapters.HelpAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Фрагмент помощи
 */
public final class HelpFragment extends Fragment {
    /**
     * Created once per fragment with an empty list, so it outlives view recreation and is attached
     * again each time onViewCreated runs.
     */
    public final HelpAdapter helpAdapter = new HelpAdapter(new ArrayList());
    public final CompositeDisposable disposables = new CompositeDisposable();
    public HashMap findViewCache;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) this.findCachedViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((Toolbar) this.findCachedViewById(R.id.toolbar)).setTitle(R.string.help_title);
        ((Toolbar) this.findCachedViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // getActivity returns null once the fragment is detached, in which case the tap
                // does nothing.
                ComponentActivity activity = HelpFragment.this.getActivity();
                if (null != activity) {
                    activity.onBackPressed();
                }

            }
        });

        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.rvHelpFragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView = (RecyclerView)this.findCachedViewById(R.id.rvHelpFragment);
        recyclerView.setAdapter(this.helpAdapter);

        // Failures go to ErrorLogger.instance, which only builds a message string, so on error the
        // progress bar stays visible and the list stays empty.
        this.disposables.add(Api.Companion.create().getHelp(ConfigLauncher.urlHelp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Help>>() {

            @Override
            public final void accept(List<Help> list) {
                ProgressBar progressBar = (ProgressBar)HelpFragment.this.findCachedViewById(R.id.pbHelpFragment);
                // The bar is hidden on any success, including an empty result.
                progressBar.setVisibility(View.GONE);
                // A null or empty result keeps the adapter's current items.
                if (null != list && 0 != list.size()) {
                    HelpFragment.this.getHelpAdapter().setItems((ArrayList)list);
                }

            }
        }, ErrorLogger.instance));
    }

    @NotNull
    public final HelpAdapter getHelpAdapter() {
        return this.helpAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a late response from reaching views of the destroyed hierarchy;
        // clear leaves the container usable for the next onViewCreated.
        this.disposables.clear();
        // Cached views belong to the old hierarchy; without clearing, a recreated view would be
        // served stale references.
        this.clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (null != this.findViewCache) {
            this.findViewCache.clear();
        }

    }

    /**
     * Looks the id up in the cache first, then in getView(). With no view it returns null and
     * caches nothing. A lookup that finds nothing stores null, which reads back as a miss, so that
     * id is searched again next time.
     */
    public View findCachedViewById(int id) {
        if (null == this.findViewCache) {
            this.findViewCache = new HashMap();
        }

        View cachedView;
        View result;
        cachedView = (View)this.findViewCache.get(id);
        result = cachedView;

        if (null == cachedView) {
            if (null == this.getView()) {
                result = null;
            } else {
                cachedView = this.getView();

                result = cachedView.findViewById(id);

                this.findViewCache.put(id, result);
            }
        }

        return result;
    }

}
