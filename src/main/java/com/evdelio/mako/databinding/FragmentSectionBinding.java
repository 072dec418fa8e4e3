/*
 * Inflates the fragment_section layout and keeps typed references to its views, with the included
 * skeleton layout held through its own binding. Both inflate overloads end in bind, which looks up
 * each required view by ID and throws with the missing ID's resource name when one is absent. The
 * constructor is private and called only after those checks, so a built binding never holds a null
 * view.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView notFound;

  @NonNull
  public final TextInputLayout searchInput;

  @NonNull
  public final TextInputEditText searchLine;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final RecyclerView sectionRecyclerView;

  @NonNull
  public final SkelatonBinding skeletonLayout;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after each view has been found.
   */
  private FragmentSectionBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView cancelBtn, @NonNull TextView notFound,
      @NonNull TextInputLayout searchInput, @NonNull TextInputEditText searchLine,
      @NonNull RecyclerView searchRecyclerView, @NonNull RecyclerView sectionRecyclerView,
      @NonNull SkelatonBinding skeletonLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cancelBtn = cancelBtn;
    this.notFound = notFound;
    this.searchInput = searchInput;
    this.searchLine = searchLine;
    this.searchRecyclerView = searchRecyclerView;
    this.sectionRecyclerView = sectionRecyclerView;
    this.skeletonLayout = skeletonLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout parameters from it. Passing false keeps it
    // detached until the addView below, which runs only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labelled block
    // leaves id naming the first view not found. For example, if searchLine is absent, the later
    // lookups are skipped and the message names R.id.searchLine.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.notFound;
      TextView notFound = ViewBindings.findChildViewById(rootView, id);
      if (notFound == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputLayout searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLine;
      TextInputEditText searchLine = ViewBindings.findChildViewById(rootView, id);
      if (searchLine == null) {
        break missingId;
      }

      id = R.id.searchRecyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.sectionRecyclerView;
      RecyclerView sectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      // The skeleton is found as a plain View and then handed to SkelatonBinding.bind, so the
      // field exposes the included layout through its binding rather than as a View.
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      SkelatonBinding binding_skeletonLayout = SkelatonBinding.bind(skeletonLayout);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's root element has to be one; any
      // other type throws ClassCastException here.
      return new FragmentSectionBinding((ConstraintLayout) rootView, appBar, cancelBtn, notFound,
          searchInput, searchLine, searchRecyclerView, sectionRecyclerView, binding_skeletonLayout,
          title);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
