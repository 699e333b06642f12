/*
 * Inflates the home layout with no parent and holds its root, the three tab views and the frame
 * for overlay screens, all found by id once at bind time.
 */
package app.ui.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rockstargames.samp.R;

/**
 * View binding of layout activity_home.
 */
public final class ActivityHomeBinding {
    private final RelativeLayout rootView;
    /**
     * The tabs are typed as plain View, so only View calls such as click and visibility are
     * reachable through them, and any view class can serve as a tab.
     */
    public final View settingsTab;
    public final View shopTab;
    public final View playTab;
    /**
     * HomeTest finds the news viewer and the help list in this frame.
     */
    public final FrameLayout helpFragmentContainer;

    private ActivityHomeBinding(RelativeLayout rootView, View settingsTab, View shopTab, View playTab, FrameLayout helpFragmentContainer) {
        this.rootView = rootView;
        this.settingsTab = settingsTab;
        this.shopTab = shopTab;
        this.playTab = playTab;
        this.helpFragmentContainer = helpFragmentContainer;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_home, null, false));
    }

    public static ActivityHomeBinding bind(View rootView) {
        return new ActivityHomeBinding((RelativeLayout) rootView, rootView.findViewById(R.id.settingsTab), rootView.findViewById(R.id.shopTab),
                rootView.findViewById(R.id.playTab), rootView.findViewById(R.id.helpFragmentContainer));
    }
}
