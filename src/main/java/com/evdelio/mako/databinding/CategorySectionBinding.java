/*
 * Binds the category section layout, whose root is itself a TextView. The binding exposes that
 * root both as rootView and as name, so bind needs no child lookups.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdelio.mako.R;

/**
 * A view binding for resource layout file {@code R.layout.category_section}.
 */
public final class CategorySectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView name;

  private CategorySectionBinding(@NonNull TextView rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategorySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategorySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the TextView root is returned. parent supplies layout params and
    // receives the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.category_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategorySectionBinding bind(@NonNull View rootView) {
    // This is the only explicit check in bind, since there is no lookup that could fail. A root
    // that is not a TextView then fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView name = (TextView) rootView;

    return new CategorySectionBinding((TextView) rootView, name);
  }
}
