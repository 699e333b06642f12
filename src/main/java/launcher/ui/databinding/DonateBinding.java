/*
 * Inflates the donate form and holds typed references to its scroll root, the account, email and
 * amount fields, the server spinner, the donate button and the preview row, all found by id once
 * when bound.
 */
package launcher.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rockstargames.samp.R;

/**
 * View binding of layout donate.
 */
public final class DonateBinding {
    private final ScrollView rootView;
    public final EditText etAccount;
    public final EditText etEmail;
    public final EditText etAmount;
    public final Button btnDonate;
    public final Spinner spServer;
    public final LinearLayout layoutPreview;
    public final TextView tvPreview;

    private DonateBinding(ScrollView rootView, EditText etAccount, EditText etEmail, EditText etAmount, Button btnDonate,
                          Spinner spServer, LinearLayout layoutPreview, TextView tvPreview) {
        this.rootView = rootView;
        this.etAccount = etAccount;
        this.etEmail = etEmail;
        this.etAmount = etAmount;
        this.btnDonate = btnDonate;
        this.spServer = spServer;
        this.layoutPreview = layoutPreview;
        this.tvPreview = tvPreview;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static DonateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with attach false gives the root the parent's layout
        // params without adding it. The root is then added only when asked, so bind always gets
        // the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.donate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ScrollView or the cast throws, and a missing id leaves its field null.
     */
    public static DonateBinding bind(View rootView) {
        return new DonateBinding((ScrollView) rootView, rootView.findViewById(R.id.etAccount), rootView.findViewById(R.id.etEmail),
                rootView.findViewById(R.id.etAmount), rootView.findViewById(R.id.btnDonate), rootView.findViewById(R.id.spServer),
                rootView.findViewById(R.id.layoutPreview), rootView.findViewById(R.id.tvPreview));
    }
}
