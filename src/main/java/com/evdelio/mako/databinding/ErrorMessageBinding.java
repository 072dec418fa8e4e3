/*
 * Exposes the views of the error_message layout: two image views, two material buttons and a title
 * text. inflate builds the layout and delegates to bind, which finds each of the five ids in order
 * and either returns a binding with all of them set or throws naming the first missing one. A
 * returned binding therefore never has a null field, and its root is the layout's
 * ConstraintLayout.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.button.MaterialButton;

public final class ErrorMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final MaterialButton exitBtn;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton okBtn;

  @NonNull
  public final TextView title;

  private ErrorMessageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull MaterialButton exitBtn, @NonNull ImageView icon, @NonNull MaterialButton okBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.exitBtn = exitBtn;
    this.icon = icon;
    this.okBtn = okBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_message, parent, false);
    // When attaching, parent must be non-null; inflation itself used attach false so that root is
    // the layout's top view, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorMessageBinding bind(@NonNull View rootView) {
    // Keeps the id currently being searched, so leaving the labeled block early leaves the failing
    // id here.
    int id;
    // Ids are checked as close_btn, exit_btn, icon, ok_btn, title; if exit_btn and title are both
    // missing, only exit_btn is named because the block exits at the first failure.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      MaterialButton exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ErrorMessageBinding((ConstraintLayout) rootView, closeBtn, exitBtn, icon, okBtn,
          title);
    }
    // The resource name, not the raw integer, goes into the message so a layout mismatch can be
    // read directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
