/*
 * Inflates the check screen's layout with no parent and keeps typed references to its root and to
 * its play and settings buttons, each looked up by id once when bound.
 */
package app.ui.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rockstargames.samp.R;

/**
 * View binding of layout activity_check.
 */
public final class ActivityCheckBinding {
    private final LinearLayout rootView;
    public final Button playButton;
    public final Button settingsButton;

    private ActivityCheckBinding(LinearLayout rootView, Button playButton, Button settingsButton) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.settingsButton = settingsButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCheckBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_check, null, false));
    }

    public static ActivityCheckBinding bind(View rootView) {
        // The root must be a LinearLayout or the cast throws, and an id absent from the layout
        // leaves its field null.
        return new ActivityCheckBinding((LinearLayout) rootView, rootView.findViewById(R.id.playButton), rootView.findViewById(R.id.settingsButton));
    }
}
