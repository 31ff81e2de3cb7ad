/*
 * Binds the dialog_glass_custom layout, whose LiquidGlassDialogLayout root holds a title, a
 * LinearLayout content host and negative and positive TextViews. inflate builds the tree and
 * passes the root to bind, which finds the four views by id in a fixed order. A missing view
 * raises a NullPointerException naming the first absent id; otherwise bind casts the root and
 * stores it with the four views.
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

public final class DialogGlassCustomBinding implements ViewBinding {
  @NonNull
  private final LiquidGlassDialogLayout rootView;

  @NonNull
  public final TextView gcBtnNegative;

  @NonNull
  public final TextView gcBtnPositive;

  /**
   * Typed as LinearLayout, so the layout must declare a LinearLayout or subclass with this id, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout gcContentHost;

  @NonNull
  public final TextView gcTitle;

  private DialogGlassCustomBinding(@NonNull LiquidGlassDialogLayout rootView,
      @NonNull TextView gcBtnNegative, @NonNull TextView gcBtnPositive,
      @NonNull LinearLayout gcContentHost, @NonNull TextView gcTitle) {
    this.rootView = rootView;
    this.gcBtnNegative = gcBtnNegative;
    this.gcBtnPositive = gcBtnPositive;
    this.gcContentHost = gcContentHost;
    this.gcTitle = gcTitle;
  }

  @Override
  @NonNull
  public LiquidGlassDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGlassCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGlassCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attachToRoot stays false; attaching is done
    // by hand, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_glass_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGlassCustomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.gcBtnNegative;
      TextView gcBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (gcBtnNegative == null) {
        break missingId;
      }

      id = R.id.gcBtnPositive;
      TextView gcBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (gcBtnPositive == null) {
        break missingId;
      }

      id = R.id.gcContentHost;
      LinearLayout gcContentHost = ViewBindings.findChildViewById(rootView, id);
      if (gcContentHost == null) {
        break missingId;
      }

      id = R.id.gcTitle;
      TextView gcTitle = ViewBindings.findChildViewById(rootView, id);
      if (gcTitle == null) {
        break missingId;
      }

      // The cast follows all four lookups, so a root that is not a LiquidGlassDialogLayout fails
      // with ClassCastException only after every child is found.
      return new DialogGlassCustomBinding((LiquidGlassDialogLayout) rootView, gcBtnNegative,
          gcBtnPositive, gcContentHost, gcTitle);
    }
    // id is the last one assigned before the break: with both TextViews found but gcContentHost
    // absent, the message names gcContentHost in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
