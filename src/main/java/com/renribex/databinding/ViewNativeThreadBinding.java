/*
 * Wraps the view_native_thread layout, binding its sixteen child views into typed final fields.
 * These include three buttons, two plain View dividers, an avatar image, the ScrollView
 * scrollThread and several TextViews. The inflate overloads build the tree and pass its root to
 * bind, which looks up every ID beneath that root. Only when all are found does bind call the
 * private constructor, so a live instance never holds a null field. No content, listener or
 * visibility is set here; the holder of the binding fills the views in.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ViewNativeThreadBinding implements ViewBinding {
  /**
   * The root is a LinearLayout; scrollThread is a separate ScrollView found beneath it, not the
   * root.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnOpenOrigin;

  @NonNull
  public final android.widget.Button btnRepliesNext;

  @NonNull
  public final android.widget.Button btnReply;

  /**
   * Both divider fields are typed View, so bind accepts any element under those IDs and exposes
   * only the View API for them.
   */
  @NonNull
  public final android.view.View dividerEditInfo;

  @NonNull
  public final android.view.View dividerReplies;

  @NonNull
  public final android.widget.ImageView ivThreadAuthorAvatar;

  @NonNull
  public final android.widget.LinearLayout llEditInfo;

  /**
   * Bound as a LinearLayout, so callers can add or remove child rows through the ViewGroup API
   * without a cast.
   */
  @NonNull
  public final android.widget.LinearLayout llReplies;

  /**
   * A ScrollView found by ID beneath the root; views inside it are still found by bind, because
   * the lookup searches the whole subtree under rootView.
   */
  @NonNull
  public final android.widget.ScrollView scrollThread;

  @NonNull
  public final android.widget.TextView tvEditMeta;

  @NonNull
  public final android.widget.TextView tvEditReason;

  @NonNull
  public final android.widget.TextView tvReplyHeader;

  @NonNull
  public final android.widget.TextView tvThreadAuthor;

  @NonNull
  public final android.widget.TextView tvThreadContent;

  @NonNull
  public final android.widget.TextView tvThreadDate;

  @NonNull
  public final android.widget.TextView tvThreadTitle;

  /**
   * Private, so every instance comes through bind with all sixteen references already checked for
   * null.
   */
  private ViewNativeThreadBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.Button btnOpenOrigin,
      @NonNull android.widget.Button btnRepliesNext, @NonNull android.widget.Button btnReply,
      @NonNull android.view.View dividerEditInfo, @NonNull android.view.View dividerReplies,
      @NonNull android.widget.ImageView ivThreadAuthorAvatar,
      @NonNull android.widget.LinearLayout llEditInfo,
      @NonNull android.widget.LinearLayout llReplies,
      @NonNull android.widget.ScrollView scrollThread,
      @NonNull android.widget.TextView tvEditMeta, @NonNull android.widget.TextView tvEditReason,
      @NonNull android.widget.TextView tvReplyHeader,
      @NonNull android.widget.TextView tvThreadAuthor,
      @NonNull android.widget.TextView tvThreadContent,
      @NonNull android.widget.TextView tvThreadDate,
      @NonNull android.widget.TextView tvThreadTitle) {
    this.rootView = rootView;
    this.btnOpenOrigin = btnOpenOrigin;
    this.btnRepliesNext = btnRepliesNext;
    this.btnReply = btnReply;
    this.dividerEditInfo = dividerEditInfo;
    this.dividerReplies = dividerReplies;
    this.ivThreadAuthorAvatar = ivThreadAuthorAvatar;
    this.llEditInfo = llEditInfo;
    this.llReplies = llReplies;
    this.scrollThread = scrollThread;
    this.tvEditMeta = tvEditMeta;
    this.tvEditReason = tvEditReason;
    this.tvReplyHeader = tvReplyHeader;
    this.tvThreadAuthor = tvThreadAuthor;
    this.tvThreadContent = tvThreadContent;
    this.tvThreadDate = tvThreadDate;
    this.tvThreadTitle = tvThreadTitle;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout for use without a cast.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and leaves attaching the returned root to the caller.
   */
  @NonNull
  public static ViewNativeThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent needs a non-null parent, because the addView call below would
   * otherwise throw.
   */
  @NonNull
  public static ViewNativeThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; with attachment
    // off it returns the layout root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.view_native_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first ID, in field order, that no view beneath rootView carries, and requires the
   * root itself to be a LinearLayout.
   */
  @NonNull
  public static ViewNativeThreadBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id still naming the view just tried; the return at the end
    // of the block means the code below runs only after such a break.
    missingId: {
      // Lookups run in field order, so only the first gap is reported; with both llReplies and
      // tvThreadTitle missing, the first seven lookups succeed and the message names llReplies.
      id = R.id.btnOpenOrigin;
      Button btnOpenOrigin = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenOrigin == null) {
        break missingId;
      }

      id = R.id.btnRepliesNext;
      Button btnRepliesNext = ViewBindings.findChildViewById(rootView, id);
      if (btnRepliesNext == null) {
        break missingId;
      }

      id = R.id.btnReply;
      Button btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.dividerEditInfo;
      View dividerEditInfo = ViewBindings.findChildViewById(rootView, id);
      if (dividerEditInfo == null) {
        break missingId;
      }

      id = R.id.dividerReplies;
      View dividerReplies = ViewBindings.findChildViewById(rootView, id);
      if (dividerReplies == null) {
        break missingId;
      }

      id = R.id.ivThreadAuthorAvatar;
      ImageView ivThreadAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivThreadAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.llEditInfo;
      LinearLayout llEditInfo = ViewBindings.findChildViewById(rootView, id);
      if (llEditInfo == null) {
        break missingId;
      }

      id = R.id.llReplies;
      LinearLayout llReplies = ViewBindings.findChildViewById(rootView, id);
      if (llReplies == null) {
        break missingId;
      }

      id = R.id.scrollThread;
      // The result is cast to ScrollView at this assignment, so a view of another class under
      // scrollThread raises a ClassCastException here, not the missing-view message.
      ScrollView scrollThread = ViewBindings.findChildViewById(rootView, id);
      if (scrollThread == null) {
        break missingId;
      }

      id = R.id.tvEditMeta;
      TextView tvEditMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMeta == null) {
        break missingId;
      }

      id = R.id.tvEditReason;
      TextView tvEditReason = ViewBindings.findChildViewById(rootView, id);
      if (tvEditReason == null) {
        break missingId;
      }

      id = R.id.tvReplyHeader;
      TextView tvReplyHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyHeader == null) {
        break missingId;
      }

      id = R.id.tvThreadAuthor;
      TextView tvThreadAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadAuthor == null) {
        break missingId;
      }

      id = R.id.tvThreadContent;
      TextView tvThreadContent = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadContent == null) {
        break missingId;
      }

      id = R.id.tvThreadDate;
      TextView tvThreadDate = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadDate == null) {
        break missingId;
      }

      id = R.id.tvThreadTitle;
      TextView tvThreadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded; the root is cast last, so a wrong root
      // type fails with a ClassCastException.
      return new ViewNativeThreadBinding((LinearLayout) rootView, btnOpenOrigin, btnRepliesNext,
          btnReply, dividerEditInfo, dividerReplies, ivThreadAuthorAvatar, llEditInfo, llReplies,
          scrollThread, tvEditMeta, tvEditReason, tvReplyHeader, tvThreadAuthor, tvThreadContent,
          tvThreadDate, tvThreadTitle);
    }
    // Converts the ID into a name such as "com.renribex:id/tvThreadTitle" so the failure identifies
    // the view to restore in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message is the prefix plus the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
