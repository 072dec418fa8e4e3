/*
 * Gathers the thirteen views of the feed_ad_item layout into one binding so list item code can set
 * text, images and playback controls through fields. An inflate overload builds the layout and
 * passes its root to bind; bind also works on a root inflated elsewhere from the same layout. bind
 * searches the ids in a fixed order and stops at the first one not found, throwing with that id's
 * resource name, so a returned binding has all thirteen fields non-null. The root is cast to
 * ConstraintLayout and each found view is cast to its field's type.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.jalnovan.kscore.feed.view.ReadMoreClickableTextView;

public final class FeedAdItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView advertiserLink;

  /**
   * Typed as plain View, so any kind of view carrying this id passes the lookup.
   */
  @NonNull
  public final View advertiserLinkPaddingsBottom;

  @NonNull
  public final View advertiserLinkPaddingsTop;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView contentBg;

  /**
   * Typed as ReadMoreClickableTextView, so the layout must declare that class for this id or the
   * lookup's cast fails.
   */
  @NonNull
  public final ReadMoreClickableTextView description;

  @NonNull
  public final ImageView maskBg;

  @NonNull
  public final TextView pirsomet;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView reporter;

  @NonNull
  public final ImageView reporterImage;

  @NonNull
  public final ImageView volumeButton;

  private FeedAdItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView advertiserLink,
      @NonNull View advertiserLinkPaddingsBottom, @NonNull View advertiserLinkPaddingsTop,
      @NonNull ImageView arrow, @NonNull ImageView contentBg,
      @NonNull ReadMoreClickableTextView description, @NonNull ImageView maskBg,
      @NonNull TextView pirsomet, @NonNull ImageView playIcon, @NonNull SeekBar progressBar,
      @NonNull TextView reporter, @NonNull ImageView reporterImage,
      @NonNull ImageView volumeButton) {
    this.rootView = rootView;
    this.advertiserLink = advertiserLink;
    this.advertiserLinkPaddingsBottom = advertiserLinkPaddingsBottom;
    this.advertiserLinkPaddingsTop = advertiserLinkPaddingsTop;
    this.arrow = arrow;
    this.contentBg = contentBg;
    this.description = description;
    this.maskBg = maskBg;
    this.pirsomet = pirsomet;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.reporter = reporter;
    this.reporterImage = reporterImage;
    this.volumeButton = volumeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached with default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the inflater returns the layout root; when the caller asks
    // for attaching, it is done by hand below.
    View root = inflater.inflate(R.layout.feed_ad_item, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAdItemBinding bind(@NonNull View rootView) {
    // Tracks the id being searched so the failure path after the block can name it.
    int id;
    // Any break jumps straight to the throw; the thirteen checks follow field order, so with
    // advertiserLink missing, id stays R.id.advertiserLink and no other view is searched.
    missingId: {
      id = R.id.advertiserLink;
      TextView advertiserLink = ViewBindings.findChildViewById(rootView, id);
      if (advertiserLink == null) {
        break missingId;
      }

      id = R.id.advertiserLinkPaddingsBottom;
      View advertiserLinkPaddingsBottom = ViewBindings.findChildViewById(rootView, id);
      if (advertiserLinkPaddingsBottom == null) {
        break missingId;
      }

      id = R.id.advertiserLinkPaddingsTop;
      View advertiserLinkPaddingsTop = ViewBindings.findChildViewById(rootView, id);
      if (advertiserLinkPaddingsTop == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.content_bg;
      ImageView contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.description;
      // Assigning the generic lookup result to this typed local inserts a cast, so a plain
      // TextView under this id throws ClassCastException rather than being treated as missing.
      ReadMoreClickableTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.mask_bg;
      ImageView maskBg = ViewBindings.findChildViewById(rootView, id);
      if (maskBg == null) {
        break missingId;
      }

      id = R.id.pirsomet;
      TextView pirsomet = ViewBindings.findChildViewById(rootView, id);
      if (pirsomet == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reporter;
      TextView reporter = ViewBindings.findChildViewById(rootView, id);
      if (reporter == null) {
        break missingId;
      }

      id = R.id.reporter_image;
      ImageView reporterImage = ViewBindings.findChildViewById(rootView, id);
      if (reporterImage == null) {
        break missingId;
      }

      id = R.id.volumeButton;
      ImageView volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      // Only reached when all thirteen views were found; a non-ConstraintLayout root throws
      // ClassCastException at this cast.
      return new FeedAdItemBinding((ConstraintLayout) rootView, advertiserLink,
          advertiserLinkPaddingsBottom, advertiserLinkPaddingsTop, arrow, contentBg, description,
          maskBg, pirsomet, playIcon, progressBar, reporter, reporterImage, volumeButton);
    }
    // getResourceName gives the package:type/entry form of the id, making the message point at the
    // exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
