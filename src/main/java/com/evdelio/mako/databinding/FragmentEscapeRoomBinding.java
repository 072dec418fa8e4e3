/*
 * Binds the fragment_escape_room layout: a ConstraintLayout root holding two TextViews, a
 * SwitchMaterial and a Button. Callers either inflate, which inflates without attaching,
 * optionally adds the root to a parent and then binds, or call bind on a view they already have.
 * bind checks each child in turn, throws NullPointerException with the resource name of the first
 * missing id, and otherwise returns a binding whose fields all refer to views in that tree.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

@SuppressWarnings("CheckStyle")
public final class FragmentEscapeRoomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView developerModeTV;

    /**
     * Must be a Material Components SwitchMaterial or a subclass in the layout; another class with
     * this id makes bind throw ClassCastException.
     */
    @NonNull
    public final SwitchMaterial developerModeToggle;

    @NonNull
    public final TextView lotteryNumberTv;

    @NonNull
    public final Button sendLog;

    private FragmentEscapeRoomBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView developerModeTV,
        @NonNull SwitchMaterial developerModeToggle,
        @NonNull TextView lotteryNumberTv,
        @NonNull Button sendLog) {
        this.rootView = rootView;
        this.developerModeTV = developerModeTV;
        this.developerModeToggle = developerModeToggle;
        this.lotteryNumberTv = lotteryNumberTv;
        this.sendLog = sendLog;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEscapeRoomBinding inflate(@NonNull LayoutInflater inflater) {
        // The root's layout_ attributes are dropped because there is no parent to build layout
        // params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEscapeRoomBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot false keeps the return value as the layout root; attaching, when requested,
        // happens on the next lines.
        View root = inflater.inflate(R.layout.fragment_escape_room, parent, false);
        // Requires a non-null parent whenever attachToParent is true, because addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEscapeRoomBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            // Checked first, so when several children are absent the message names developerModeTV
            // before any other.
            id = R.id.developerModeTV;
            TextView developerModeTV = ViewBindings.findChildViewById(rootView, id);
            if (developerModeTV == null) {
                break missingId;
            }

            id = R.id.developerModeToggle;
            SwitchMaterial developerModeToggle = ViewBindings.findChildViewById(rootView, id);
            if (developerModeToggle == null) {
                break missingId;
            }

            // The resource id uses underscores while the field is camel case, so renaming the id
            // in the layout changes R.id.lottery_number_tv and this line.
            id = R.id.lottery_number_tv;
            TextView lotteryNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (lotteryNumberTv == null) {
                break missingId;
            }

            id = R.id.sendLog;
            Button sendLog = ViewBindings.findChildViewById(rootView, id);
            if (sendLog == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout fails here with ClassCastException
            // after all four lookups have passed.
            return new FragmentEscapeRoomBinding((ConstraintLayout) rootView, developerModeTV,
                developerModeToggle, lotteryNumberTv, sendLog);
        }
        // Only reached through a break, so id holds the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
