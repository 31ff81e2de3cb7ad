/*
 * Binds the activity_miniapp_webview layout to typed fields: inflate builds the view tree and
 * passes its root to bind, which looks up the back button, progress bar, title and web view by id
 * beneath that root. The lookups run in a fixed order and stop at the first view not found, which
 * raises a NullPointerException naming its id. bind casts the root to LiquidGlassPageLayout only
 * after all four views are found.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.LiquidGlassPageLayout;
import com.renribex.R;

public final class ActivityMiniappWebviewBinding implements ViewBinding {
  @NonNull
  private final LiquidGlassPageLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  private ActivityMiniappWebviewBinding(@NonNull LiquidGlassPageLayout rootView,
      @NonNull ImageView btnBack, @NonNull ProgressBar progressBar, @NonNull TextView tvTitle,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LiquidGlassPageLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMiniappWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMiniappWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, and attachToRoot stays false; attaching
    // is done by hand below, so attachToParent true with a null parent fails at parent.addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_miniapp_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMiniappWebviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root of another type gets past the id
      // checks and then fails with ClassCastException.
      return new ActivityMiniappWebviewBinding((LiquidGlassPageLayout) rootView, btnBack,
          progressBar, tvTitle, webView);
    }
    // id holds the last id set before the break: if btnBack and progressBar are found but tvTitle
    // is not, it names tvTitle, and getResourceName expands it to its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
