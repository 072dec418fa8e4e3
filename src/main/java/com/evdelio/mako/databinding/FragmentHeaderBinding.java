/*
 * Binds the fragment_header layout, whose root is an AppBarLayout holding a FrameLayout and a
 * Toolbar. bind takes the appBarLayout field from the root itself by cast and looks up the other
 * two below it, throwing NullPointerException for the first absent id. getRoot and appBarLayout
 * therefore return the same object.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.appbar.AppBarLayout;

@SuppressWarnings("CheckStyle")
public final class FragmentHeaderBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    /**
     * The same object as rootView, obtained by casting the root in bind rather than by a lookup,
     * so it can never be reported missing.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final Toolbar toolbar;

    private FragmentHeaderBinding(
        @NonNull AppBarLayout rootView,
        @NonNull AppBarLayout appBarLayout,
        @NonNull FrameLayout headerContainer,
        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.headerContainer = headerContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHeaderBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot false returns the AppBarLayout root itself, which bind then casts.
        View root = inflater.inflate(R.layout.fragment_header, parent, false);
        // A true flag requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHeaderBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not an AppBarLayout throws
            // ClassCastException before either child is searched.
            AppBarLayout appBarLayout = (AppBarLayout) rootView;

            // Searched before toolbar; if both are absent, the message names headerContainer.
            id = R.id.headerContainer;
            FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentHeaderBinding((AppBarLayout) rootView, appBarLayout, headerContainer,
                toolbar);
        }
        // id still holds the failed lookup, which getResourceName turns into its full name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
