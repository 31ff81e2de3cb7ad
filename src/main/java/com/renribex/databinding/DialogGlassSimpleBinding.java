/*
 * Binds the dialog_glass_simple layout, whose LiquidGlassDialogLayout root holds a title, a
 * message, an EditText input and negative and positive TextViews. inflate builds the tree and
 * passes the root to bind, which finds the five views by id in a fixed order. The first absent
 * view stops the lookups with a NullPointerException naming its id; otherwise bind casts the root
 * and stores it with the five views.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.LiquidGlassDialogLayout;
import com.renribex.R;

public final class DialogGlassSimpleBinding implements ViewBinding {
  @NonNull
  private final LiquidGlassDialogLayout rootView;

  @NonNull
  public final TextView gdBtnNegative;

  @NonNull
  public final TextView gdBtnPositive;

  /**
   * Required like every other field: bind fails if the layout lacks an EditText with this id, so
   * the input and the message view must both be present.
   */
  @NonNull
  public final EditText gdInput;

  @NonNull
  public final TextView gdMessage;

  @NonNull
  public final TextView gdTitle;

  private DialogGlassSimpleBinding(@NonNull LiquidGlassDialogLayout rootView,
      @NonNull TextView gdBtnNegative, @NonNull TextView gdBtnPositive, @NonNull EditText gdInput,
      @NonNull TextView gdMessage, @NonNull TextView gdTitle) {
    this.rootView = rootView;
    this.gdBtnNegative = gdBtnNegative;
    this.gdBtnPositive = gdBtnPositive;
    this.gdInput = gdInput;
    this.gdMessage = gdMessage;
    this.gdTitle = gdTitle;
  }

  @Override
  @NonNull
  public LiquidGlassDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGlassSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGlassSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, with attachToRoot false; attaching is done by
    // hand, so attachToParent true with a null parent throws NullPointerException at
    // parent.addView.
    View root = inflater.inflate(R.layout.dialog_glass_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGlassSimpleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.gdBtnNegative;
      TextView gdBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (gdBtnNegative == null) {
        break missingId;
      }

      id = R.id.gdBtnPositive;
      TextView gdBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (gdBtnPositive == null) {
        break missingId;
      }

      id = R.id.gdInput;
      EditText gdInput = ViewBindings.findChildViewById(rootView, id);
      if (gdInput == null) {
        break missingId;
      }

      id = R.id.gdMessage;
      TextView gdMessage = ViewBindings.findChildViewById(rootView, id);
      if (gdMessage == null) {
        break missingId;
      }

      id = R.id.gdTitle;
      TextView gdTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdTitle == null) {
        break missingId;
      }

      // The cast follows all five lookups, so a root that is not a LiquidGlassDialogLayout fails
      // with ClassCastException only after every child is found.
      return new DialogGlassSimpleBinding((LiquidGlassDialogLayout) rootView, gdBtnNegative,
          gdBtnPositive, gdInput, gdMessage, gdTitle);
    }
    // id is the last one set before the break: with both TextViews and gdInput found but gdMessage
    // absent, the message names gdMessage in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
