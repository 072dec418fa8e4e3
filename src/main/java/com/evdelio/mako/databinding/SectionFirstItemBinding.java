/*
 * Binds the section_first_item layout: a LinearLayout root with a section title and a GridLayout
 * of section items, the same pair SearchItemBinding exposes but without an icon. Both inflate
 * overloads end in bind, which resolves sectionItems and then sectionTitle and throws naming the
 * first that is absent.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class SectionFirstItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridLayout sectionItems;

  @NonNull
  public final TextView sectionTitle;

  private SectionFirstItemBinding(@NonNull LinearLayout rootView, @NonNull GridLayout sectionItems,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionItems = sectionItems;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionFirstItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionFirstItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_first_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionFirstItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // sectionItems is checked before sectionTitle, so when both are missing the message names
      // sectionItems.
      id = R.id.sectionItems;
      GridLayout sectionItems = ViewBindings.findChildViewById(rootView, id);
      if (sectionItems == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new SectionFirstItemBinding((LinearLayout) rootView, sectionItems, sectionTitle);
    }
    // Only reached after a break; the resolved name replaces the bare integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
