/*
 * Wraps the root of the fragment_flash1 layout in a view binding; both inflate overloads inflate
 * the layout and pass its root to bind, which checks and casts it.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdelio.mako.R;

public final class FragmentFlash1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentFlash1Binding(@NonNull final ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlash1Binding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlash1Binding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so the parent only supplies layout
    // parameters; attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_flash1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlash1Binding bind(@NonNull final View rootView) {
    // The annotation alone does not stop a null reaching here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new FragmentFlash1Binding((ConstraintLayout) rootView);
  }
}
