/*
 * Binds the dialog_glass_list layout, whose LiquidGlassDialogLayout root holds a title, a
 * LinearLayout content area and negative and positive TextViews. inflate builds the tree and
 * passes the root to bind, which finds the four views by id in a fixed order. The first absent
 * view stops the lookups with a NullPointerException naming its id; otherwise bind casts the root
 * and keeps it with the four views.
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

import com.renribex.LiquidGlassDialogLayout;
import com.renribex.R;

public final class DialogGlassListBinding implements ViewBinding {
  @NonNull
  private final LiquidGlassDialogLayout rootView;

  @NonNull
  public final TextView glBtnNegative;

  @NonNull
  public final TextView glBtnPositive;

  /**
   * Typed as LinearLayout, so a view of another class under this id makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final LinearLayout glContent;

  @NonNull
  public final TextView glTitle;

  private DialogGlassListBinding(@NonNull LiquidGlassDialogLayout rootView,
      @NonNull TextView glBtnNegative, @NonNull TextView glBtnPositive,
      @NonNull LinearLayout glContent, @NonNull TextView glTitle) {
    this.rootView = rootView;
    this.glBtnNegative = glBtnNegative;
    this.glBtnPositive = glBtnPositive;
    this.glContent = glContent;
    this.glTitle = glTitle;
  }

  @Override
  @NonNull
  public LiquidGlassDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGlassListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGlassListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is done by hand below, so attachToParent
    // true with a null parent throws NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.dialog_glass_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGlassListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.glBtnNegative;
      TextView glBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (glBtnNegative == null) {
        break missingId;
      }

      id = R.id.glBtnPositive;
      TextView glBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (glBtnPositive == null) {
        break missingId;
      }

      id = R.id.glContent;
      LinearLayout glContent = ViewBindings.findChildViewById(rootView, id);
      if (glContent == null) {
        break missingId;
      }

      id = R.id.glTitle;
      TextView glTitle = ViewBindings.findChildViewById(rootView, id);
      if (glTitle == null) {
        break missingId;
      }

      // The root is cast after all four lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      return new DialogGlassListBinding((LiquidGlassDialogLayout) rootView, glBtnNegative,
          glBtnPositive, glContent, glTitle);
    }
    // id names the first view not found: if glBtnNegative and glBtnPositive exist but glContent
    // does not, the message gives glContent in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
