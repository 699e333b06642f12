/*
 * Abstract Fragment base whose lifecycle overrides only call the superclass, so it adds no
 * behaviour of its own; subclasses overriding them must still call super, as Fragment requires.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
