/*
 * Gives typed access to the views of the feed_item layout so callers skip repeated id lookups. The
 * only way to get an instance is bind, called directly on an existing view or through inflate,
 * which inflates the layout and then binds it. bind looks up each of the 19 children below the
 * root, stops at the first one that is missing and throws NullPointerException naming it, and
 * finally casts the root to ConstraintLayout. The fields are final and set once, so a binding
 * reflects the view tree as it was when bind ran.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

@SuppressWarnings("CheckStyle")
public final class FeedItemBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the same object that was passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView caption;

    /**
     * This must be a ReadMoreClickableTextView or a subclass in the layout, because bind assigns
     * the lookup result to this type.
     */
    @NonNull
    public final ReadMoreClickableTextView description;

    @NonNull
    public final TextView duration;

    @NonNull
    public final Button externalUrl;

    @NonNull
    public final ImageView firstAuthorImage;

    @NonNull
    public final ImageView grad;

    @NonNull
    public final ImageView maskBg;

    @NonNull
    public final ImageView muteUnmute;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final TextView position;

    @NonNull
    public final SeekBar progressBar;

    @NonNull
    public final TextView promoTag;

    @NonNull
    public final ImageView secondAuthorImage;

    @NonNull
    public final ImageView share;

    @NonNull
    public final TextView slash;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView whatsapp;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so no field of a
     * built binding is null.
     */
    private FeedItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView authorText,
        @NonNull TextView caption,
        @NonNull ReadMoreClickableTextView description,
        @NonNull TextView duration,
        @NonNull Button externalUrl,
        @NonNull ImageView firstAuthorImage,
        @NonNull ImageView grad,
        @NonNull ImageView maskBg,
        @NonNull ImageView muteUnmute,
        @NonNull ImageView playIcon,
        @NonNull TextView position,
        @NonNull SeekBar progressBar,
        @NonNull TextView promoTag,
        @NonNull ImageView secondAuthorImage,
        @NonNull ImageView share,
        @NonNull TextView slash,
        @NonNull TextView timeText,
        @NonNull TextView title,
        @NonNull ImageView whatsapp) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.caption = caption;
        this.description = description;
        this.duration = duration;
        this.externalUrl = externalUrl;
        this.firstAuthorImage = firstAuthorImage;
        this.grad = grad;
        this.maskBg = maskBg;
        this.muteUnmute = muteUnmute;
        this.playIcon = playIcon;
        this.position = position;
        this.progressBar = progressBar;
        this.promoTag = promoTag;
        this.secondAuthorImage = secondAuthorImage;
        this.share = share;
        this.slash = slash;
        this.timeText = timeText;
        this.title = title;
        this.whatsapp = whatsapp;
    }

    /**
     * Returns the view a fragment or adapter should hand on as the item's view, because every
     * field hangs below it.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params for the root, so
        // the root's layout_ attributes are dropped; use the three-argument form when the target
        // container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root instead of the
        // parent; the parent only supplies layout params, and bind gets the tree it expects.
        View root = inflater.inflate(R.layout.feed_item, parent, false);
        // Passing true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws instead of returning null, so a binding that is returned always has all of its views.
     */
    @NonNull
    public static FeedItemBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            id = R.id.author_text;
            // findChildViewById searches only below rootView and returns null if the id is absent;
            // if a view has the id but is of another class, the typed assignment throws
            // ClassCastException here instead of taking the missing-id path.
            TextView authorText = ViewBindings.findChildViewById(rootView, id);
            if (authorText == null) {
                break missingId;
            }

            // Lookups run in declaration order and the first miss is the one reported: if caption
            // and title are both absent, the message names caption, because the break comes before
            // title is searched.
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.description;
            ReadMoreClickableTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.duration;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            id = R.id.externalUrl;
            Button externalUrl = ViewBindings.findChildViewById(rootView, id);
            if (externalUrl == null) {
                break missingId;
            }

            id = R.id.first_author_image;
            ImageView firstAuthorImage = ViewBindings.findChildViewById(rootView, id);
            if (firstAuthorImage == null) {
                break missingId;
            }

            id = R.id.grad;
            ImageView grad = ViewBindings.findChildViewById(rootView, id);
            if (grad == null) {
                break missingId;
            }

            id = R.id.mask_bg;
            ImageView maskBg = ViewBindings.findChildViewById(rootView, id);
            if (maskBg == null) {
                break missingId;
            }

            id = R.id.mute_unmute;
            ImageView muteUnmute = ViewBindings.findChildViewById(rootView, id);
            if (muteUnmute == null) {
                break missingId;
            }

            id = R.id.playIcon;
            ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }

            id = R.id.position;
            TextView position = ViewBindings.findChildViewById(rootView, id);
            if (position == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.promo_tag;
            TextView promoTag = ViewBindings.findChildViewById(rootView, id);
            if (promoTag == null) {
                break missingId;
            }

            id = R.id.second_author_image;
            ImageView secondAuthorImage = ViewBindings.findChildViewById(rootView, id);
            if (secondAuthorImage == null) {
                break missingId;
            }

            id = R.id.share;
            ImageView share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            id = R.id.slash;
            TextView slash = ViewBindings.findChildViewById(rootView, id);
            if (slash == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.whatsapp;
            ImageView whatsapp = ViewBindings.findChildViewById(rootView, id);
            if (whatsapp == null) {
                break missingId;
            }

            // The root cast happens only after all 19 children are found, so a root that is not a
            // ConstraintLayout throws ClassCastException at this point.
            return new FeedItemBinding((ConstraintLayout) rootView, authorText, caption,
                description, duration, externalUrl, firstAuthorImage, grad, maskBg, muteUnmute,
                playIcon, position, progressBar, promoTag, secondAuthorImage, share, slash,
                timeText, title, whatsapp);
        }
        // Reached only through a break, with id still holding the failed lookup; getResourceName
        // returns the full package:type/entry form, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
