/*
 * Holds typed references for the item_reply layout: a LinearLayout root with two ImageViews, a
 * nested LinearLayout llReplyQuote and eight TextViews. Both inflate methods produce the tree and
 * pass it to bind. bind resolves eleven IDs in a fixed order and builds the holder only when every
 * one is found. Otherwise it throws, so no holder ever has a null field.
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

public final class ItemReplyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivQuoteAvatar;

    @NonNull
    public final ImageView ivReplyAvatar;

    /**
     * llReplyQuote is a container inside the root, yet it is bound like the leaf views. The layout
     * must therefore include it for bind to succeed.
     */
    @NonNull
    public final LinearLayout llReplyQuote;

    @NonNull
    public final TextView tvQuoteAuthor;

    @NonNull
    public final TextView tvQuoteContent;

    @NonNull
    public final TextView tvReplyAuthor;

    @NonNull
    public final TextView tvReplyContent;

    @NonNull
    public final TextView tvReplyDate;

    @NonNull
    public final TextView tvReplyFloor;

    @NonNull
    public final TextView tvReplyLike;

    @NonNull
    public final TextView tvReplyOp;

    private ItemReplyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivQuoteAvatar,
            @NonNull ImageView ivReplyAvatar, @NonNull LinearLayout llReplyQuote,
            @NonNull TextView tvQuoteAuthor, @NonNull TextView tvQuoteContent,
            @NonNull TextView tvReplyAuthor, @NonNull TextView tvReplyContent,
            @NonNull TextView tvReplyDate, @NonNull TextView tvReplyFloor,
            @NonNull TextView tvReplyLike, @NonNull TextView tvReplyOp) {
        this.rootView = rootView;
        this.ivQuoteAvatar = ivQuoteAvatar;
        this.ivReplyAvatar = ivReplyAvatar;
        this.llReplyQuote = llReplyQuote;
        this.tvQuoteAuthor = tvQuoteAuthor;
        this.tvQuoteContent = tvQuoteContent;
        this.tvReplyAuthor = tvReplyAuthor;
        this.tvReplyContent = tvReplyContent;
        this.tvReplyDate = tvReplyDate;
        this.tvReplyFloor = tvReplyFloor;
        this.tvReplyLike = tvReplyLike;
        this.tvReplyOp = tvReplyOp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the tree with no parent, so it is left detached and receives no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes inflate return the reply root rather than parent. The following
        // addView attaches it and assumes parent is non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_reply, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemReplyBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, and the first null breaks out of the block with
        // id left on that view. Example: if the layout lacked only tvReplyDate, the seven lookups
        // before it succeed, the three after it are skipped, and the thrown message names
        // tvReplyDate.
        missingId: {
            id = R.id.ivQuoteAvatar;
            ImageView ivQuoteAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivQuoteAvatar == null) {
                break missingId;
            }

            id = R.id.ivReplyAvatar;
            ImageView ivReplyAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivReplyAvatar == null) {
                break missingId;
            }

            id = R.id.llReplyQuote;
            // The variable is typed as LinearLayout, so the view with this ID must actually be
            // one; the generic lookup result is cast on assignment and throws ClassCastException
            // otherwise.
            LinearLayout llReplyQuote = ViewBindings.findChildViewById(rootView, id);
            if (llReplyQuote == null) {
                break missingId;
            }

            id = R.id.tvQuoteAuthor;
            TextView tvQuoteAuthor = ViewBindings.findChildViewById(rootView, id);
            if (tvQuoteAuthor == null) {
                break missingId;
            }

            id = R.id.tvQuoteContent;
            TextView tvQuoteContent = ViewBindings.findChildViewById(rootView, id);
            if (tvQuoteContent == null) {
                break missingId;
            }

            id = R.id.tvReplyAuthor;
            TextView tvReplyAuthor = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyAuthor == null) {
                break missingId;
            }

            id = R.id.tvReplyContent;
            TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyContent == null) {
                break missingId;
            }

            id = R.id.tvReplyDate;
            TextView tvReplyDate = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyDate == null) {
                break missingId;
            }

            id = R.id.tvReplyFloor;
            TextView tvReplyFloor = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyFloor == null) {
                break missingId;
            }

            id = R.id.tvReplyLike;
            TextView tvReplyLike = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyLike == null) {
                break missingId;
            }

            id = R.id.tvReplyOp;
            TextView tvReplyOp = ViewBindings.findChildViewById(rootView, id);
            if (tvReplyOp == null) {
                break missingId;
            }

            // Only reached once all eleven were found; the cast additionally requires the root to
            // be a LinearLayout.
            return new ItemReplyBinding((LinearLayout) rootView, ivQuoteAvatar, ivReplyAvatar,
                    llReplyQuote, tvQuoteAuthor, tvQuoteContent, tvReplyAuthor, tvReplyContent,
                    tvReplyDate, tvReplyFloor, tvReplyLike, tvReplyOp);
        }
        // The resource name makes the NullPointerException identify the missing view instead of a
        // bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
