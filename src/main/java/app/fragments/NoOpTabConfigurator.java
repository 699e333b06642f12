package app.fragments;

import com.google.android.material.tabs.TabLayout;

import d.b.a.c.m0.b_2;

/**
 * Has no state, so the single INSTANCE is shared by every news pager.
 */
public final class NoOpTabConfigurator implements b_2.b_3
{
    public static final NoOpTabConfigurator INSTANCE;

    @Override
    public final void a(final TabLayout.Tab tab, final int n) {
        // Tabs keep their default look; nothing is set per position.
    }

    static {
        INSTANCE = new NoOpTabConfigurator();
    }
}
