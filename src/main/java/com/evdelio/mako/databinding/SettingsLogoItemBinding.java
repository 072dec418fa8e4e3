/*
 * Binds the settings_logo_item layout, exposing four logo ImageViews and a version TextView under
 * a ConstraintLayout root. Both inflate overloads create the tree and delegate to bind, which
 * resolves makoLogo, newsLogo, twelvePlusLogo, vOneLogo and versionTitle in that order and throws
 * on the first that is absent. A holder exists only when all five were found, so its fields never
 * hold null.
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

public final class SettingsLogoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four logo fields share the ImageView type, so each is identified solely by its id in bind.
   */
  @NonNull
  public final ImageView makoLogo;

  @NonNull
  public final ImageView newsLogo;

  @NonNull
  public final ImageView twelvePlusLogo;

  @NonNull
  public final ImageView vOneLogo;

  @NonNull
  public final TextView versionTitle;

  private SettingsLogoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView makoLogo,
      @NonNull ImageView newsLogo, @NonNull ImageView twelvePlusLogo, @NonNull ImageView vOneLogo,
      @NonNull TextView versionTitle) {
    this.rootView = rootView;
    this.makoLogo = makoLogo;
    this.newsLogo = newsLogo;
    this.twelvePlusLogo = twelvePlusLogo;
    this.vOneLogo = vOneLogo;
    this.versionTitle = versionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLogoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLogoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterward only if attachToParent is true.
    View root = inflater.inflate(R.layout.settings_logo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLogoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.makoLogo;
      ImageView makoLogo = ViewBindings.findChildViewById(rootView, id);
      if (makoLogo == null) {
        break missingId;
      }

      id = R.id.newsLogo;
      ImageView newsLogo = ViewBindings.findChildViewById(rootView, id);
      if (newsLogo == null) {
        break missingId;
      }

      // Reached only after makoLogo and newsLogo resolved; a missing twelvePlusLogo leaves id at
      // R.id.twelvePlusLogo for the message below.
      id = R.id.twelvePlusLogo;
      ImageView twelvePlusLogo = ViewBindings.findChildViewById(rootView, id);
      if (twelvePlusLogo == null) {
        break missingId;
      }

      id = R.id.vOneLogo;
      ImageView vOneLogo = ViewBindings.findChildViewById(rootView, id);
      if (vOneLogo == null) {
        break missingId;
      }

      id = R.id.versionTitle;
      TextView versionTitle = ViewBindings.findChildViewById(rootView, id);
      if (versionTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; since four of them are ImageViews, a
      // swap here would compile and bind logos to the wrong fields.
      return new SettingsLogoItemBinding((ConstraintLayout) rootView, makoLogo, newsLogo,
          twelvePlusLogo, vOneLogo, versionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
