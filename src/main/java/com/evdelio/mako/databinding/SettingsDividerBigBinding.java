/*
 * Wraps the settings_divider_big layout, which exposes no child views, so the binding only carries
 * the inflated root.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdelio.mako.R;

public final class SettingsDividerBigBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SettingsDividerBigBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsDividerBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsDividerBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call; adding to parent happens only through the explicit
    // addView below.
    View root = inflater.inflate(R.layout.settings_divider_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsDividerBigBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation, and its message names
    // the parameter instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SettingsDividerBigBinding(rootView);
  }
}
