/*
 * Supplies a ViewPager2 with one NewsPreviewFragment per News item, each built through newInstance
 * so the item travels in the fragment's arguments. All pages share the one NewsFinishedListener,
 * and the page count follows the list held by reference.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welrovan.models.News;

import app.fragments.NewsFinishedListener;
import app.fragments.NewsPreviewFragment;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * <p>Адаптер, адаптирует данные к фрагменту (список новостей), через модель News</p>
 */
public final class NewsPagerAdapter extends FragmentStateAdapter {
    @NotNull
    public final NewsFinishedListener listener;
    @NotNull
    public final List<News> newsList;

    public NewsPagerAdapter(@NotNull Fragment fragment, @NotNull NewsFinishedListener listener, @NotNull List<News> data) {
        super(fragment);
        this.listener = listener;
        this.newsList = data;
    }

    @NotNull
    @Override
    public Fragment createFragment(int position) {
        // Can be called again for a position whose fragment was discarded, yielding a fresh
        // instance.
        return NewsPreviewFragment.Companion.newInstance(newsList.get(position), this.listener);
    }

    @Override
    public int getItemCount() {
        return this.newsList.size();
    }
}
