/*
 * Wraps the item_settings_spinner layout, whose root is a single TextView. The inflate methods
 * build it, and bind stores the same view as both rootView and text1.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renribex.R;

public final class ItemSettingsSpinnerBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text1;

    private ItemSettingsSpinnerBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingsSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingsSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the TextView itself is returned. addView attaches it afterward and
        // requires parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_settings_spinner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingsSpinnerBinding bind(@NonNull View rootView) {
        // A null view fails here with the message rootView, before the cast is attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No ID is checked, so any TextView binds; a non-TextView root throws ClassCastException.
        TextView root = (TextView) rootView;
        return new ItemSettingsSpinnerBinding(root, root);
    }
}
