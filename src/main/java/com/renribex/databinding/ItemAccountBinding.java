/*
 * Gives typed access to the item_account layout: its LinearLayout root and four TextViews. Both
 * inflate methods build the view tree and pass it to bind. bind finds each required child by ID
 * and builds the holder only when all four exist; otherwise it throws. The references are fixed at
 * construction, so a holder stays tied to the one view tree it was bound to.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ItemAccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAccountCurrent;

    @NonNull
    public final TextView tvAccountInitial;

    @NonNull
    public final TextView tvAccountMeta;

    @NonNull
    public final TextView tvAccountName;

    private ItemAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAccountCurrent,
            @NonNull TextView tvAccountInitial, @NonNull TextView tvAccountMeta,
            @NonNull TextView tvAccountName) {
        this.rootView = rootView;
        this.tvAccountCurrent = tvAccountCurrent;
        this.tvAccountInitial = tvAccountInitial;
        this.tvAccountMeta = tvAccountMeta;
        this.tvAccountName = tvAccountName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so inflate returns the layout's own root rather than
        // parent, while parent still supplies layout params. Attaching then happens by hand in
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAccountBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so breaking out at the first null leaves id naming
        // the absent view. If only tvAccountMeta is missing, the first two lookups succeed,
        // tvAccountName is never searched, and the message names tvAccountMeta.
        missingId: {
            id = R.id.tvAccountCurrent;
            TextView tvAccountCurrent = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountCurrent == null) {
                break missingId;
            }

            id = R.id.tvAccountInitial;
            TextView tvAccountInitial = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountInitial == null) {
                break missingId;
            }

            id = R.id.tvAccountMeta;
            TextView tvAccountMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountMeta == null) {
                break missingId;
            }

            id = R.id.tvAccountName;
            TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountName == null) {
                break missingId;
            }

            // The cast requires the bound root to be a LinearLayout; any other view type throws
            // ClassCastException here.
            return new ItemAccountBinding((LinearLayout) rootView, tvAccountCurrent, tvAccountInitial,
                    tvAccountMeta, tvAccountName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
