/*
 * Binds the skelaton layout, which declares no child views. The holder keeps only its LinearLayout
 * root, so bind performs no id lookups.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdelio.mako.R;

public final class SkelatonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SkelatonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkelatonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkelatonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.skelaton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkelatonBinding bind(@NonNull View rootView) {
    // Casting null to LinearLayout succeeds, so without this check a null root would be stored
    // silently. Any non-null view that is not a LinearLayout still fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SkelatonBinding((LinearLayout) rootView);
  }
}
