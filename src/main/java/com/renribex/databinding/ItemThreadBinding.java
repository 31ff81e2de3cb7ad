/*
 * Supplies typed access to the item_thread layout: a LinearLayout root holding one ImageView and
 * six TextViews. Either inflate method builds the tree and hands it to bind. bind looks up seven
 * IDs in a fixed order and constructs the holder only if all resolve. Each field is therefore
 * non-null and points into that one tree for as long as the holder lives.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ItemThreadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivThreadAvatar;

    @NonNull
    public final TextView tvThreadAuthor;

    @NonNull
    public final TextView tvThreadHot;

    @NonNull
    public final TextView tvThreadMeta;

    @NonNull
    public final TextView tvThreadReplies;

    @NonNull
    public final TextView tvThreadTitle;

    @NonNull
    public final TextView tvThreadTop;

    private ItemThreadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThreadAvatar,
            @NonNull TextView tvThreadAuthor, @NonNull TextView tvThreadHot,
            @NonNull TextView tvThreadMeta, @NonNull TextView tvThreadReplies,
            @NonNull TextView tvThreadTitle, @NonNull TextView tvThreadTop) {
        this.rootView = rootView;
        this.ivThreadAvatar = ivThreadAvatar;
        this.tvThreadAuthor = tvThreadAuthor;
        this.tvThreadHot = tvThreadHot;
        this.tvThreadMeta = tvThreadMeta;
        this.tvThreadReplies = tvThreadReplies;
        this.tvThreadTitle = tvThreadTitle;
        this.tvThreadTop = tvThreadTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemThreadBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent supplies layout params, and the caller must attach
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemThreadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the LinearLayout root is returned instead of parent, while parent
        // still shapes the layout params. addView performs the attach, needing parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_thread, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemThreadBinding bind(@NonNull View rootView) {
        int id;
        // id is set ahead of each search, so a break leaves it on the absent view. Example: if all
        // but tvThreadTop resolve, six lookups succeed, the seventh breaks out, and the message
        // names tvThreadTop. If ivThreadAvatar is missing, nothing else is searched.
        missingId: {
            id = R.id.ivThreadAvatar;
            ImageView ivThreadAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivThreadAvatar == null) {
                break missingId;
            }

            id = R.id.tvThreadAuthor;
            TextView tvThreadAuthor = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadAuthor == null) {
                break missingId;
            }

            id = R.id.tvThreadHot;
            TextView tvThreadHot = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadHot == null) {
                break missingId;
            }

            id = R.id.tvThreadMeta;
            TextView tvThreadMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadMeta == null) {
                break missingId;
            }

            id = R.id.tvThreadReplies;
            TextView tvThreadReplies = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadReplies == null) {
                break missingId;
            }

            id = R.id.tvThreadTitle;
            TextView tvThreadTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadTitle == null) {
                break missingId;
            }

            id = R.id.tvThreadTop;
            TextView tvThreadTop = ViewBindings.findChildViewById(rootView, id);
            if (tvThreadTop == null) {
                break missingId;
            }

            // Reached only once all seven are found; the root must be a LinearLayout or the cast
            // throws ClassCastException.
            return new ItemThreadBinding((LinearLayout) rootView, ivThreadAvatar, tvThreadAuthor,
                    tvThreadHot, tvThreadMeta, tvThreadReplies, tvThreadTitle, tvThreadTop);
        }
        // getResourceName converts the numeric ID into its resource name so the exception points
        // at the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
