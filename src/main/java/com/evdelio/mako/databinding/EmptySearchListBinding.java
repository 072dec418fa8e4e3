/*
 * Binds the empty_search_list layout, whose root is itself a TextView with no children to look up,
 * so the binding holds only that root.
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

public final class EmptySearchListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private EmptySearchListBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptySearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptySearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptySearchListBinding bind(@NonNull View rootView) {
    // With no child lookup that could fail, a null root is rejected here explicitly; a root of
    // another type fails at the TextView cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptySearchListBinding((TextView) rootView);
  }
}
