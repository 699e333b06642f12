package app.fragments;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Has no state, so the single INSTANCE is shared by every news pager.
 */
public final class NoOpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy
{
    public static final NoOpTabConfigurator INSTANCE;

    @Override
    public final void onConfigureTab(final TabLayout.Tab tab, final int n) {
        // Tabs keep their default look; nothing is set per position.
    }

    static {
        INSTANCE = new NoOpTabConfigurator();
    }
}
