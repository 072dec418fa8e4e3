/*
 * Wraps the settings_line_divider layout, which has no bound child views, so the holder keeps only
 * its root.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdelio.mako.R;

public final class SettingsLineDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The root is stored as a plain View, so no cast can fail however the layout's top element is
   * declared.
   */
  private SettingsLineDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLineDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLineDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument is used for layout params even when the root is not attached.
    View root = inflater.inflate(R.layout.settings_line_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLineDividerBinding bind(@NonNull View rootView) {
    // Fails with a message naming the parameter rather than a resource id, since there are no ids
    // to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SettingsLineDividerBinding(rootView);
  }
}
