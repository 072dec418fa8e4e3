/*
 * Holds the ConstraintLayout root of the fragment_flash2 layout; inflate builds that view,
 * optionally adds it to a parent, and hands it to bind for checking.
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

public final class FragmentFlash2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentFlash2Binding(@NonNull final ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlash2Binding inflate(@NonNull final LayoutInflater inflater) {
    // With a null parent and false, the view gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlash2Binding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false and calling addView afterwards keeps parent layout parameters while attaching
    // only on request.
    final View root = inflater.inflate(R.layout.fragment_flash2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlash2Binding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind succeeds only when the given view is a ConstraintLayout.
    return new FragmentFlash2Binding((ConstraintLayout) rootView);
  }
}
