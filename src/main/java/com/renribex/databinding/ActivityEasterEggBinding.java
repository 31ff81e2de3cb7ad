/*
 * Binds the easter-egg activity layout, whose root is a FrameLayout, to typed references for its
 * progress bar and web view. The inflate methods build the view tree and hand it to bind. bind
 * looks up both children by id and throws a NullPointerException naming the first one that is
 * absent.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ActivityEasterEggBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ProgressBar progressBarLsty;
    public final WebView webViewLsty;

    private ActivityEasterEggBinding(FrameLayout rootView, ProgressBar progressBar, WebView webView) {
        this.rootView = rootView;
        this.progressBarLsty = progressBar;
        this.webViewLsty = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityEasterEggBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated detached, so inflate returns the layout's own root, which bind
     * needs, and then it is added by hand; passing attachToParent true with a null parent throws
     * at addView.
     */
    public static ActivityEasterEggBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_easter_egg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEasterEggBinding bind(View rootView) {
        int id = R.id.progressBarLsty;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = R.id.webViewLsty;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView != null) {
                return new ActivityEasterEggBinding((FrameLayout) rootView, progressBar, webView);
            }
        }
        // id still holds the lookup that failed, so the message names that view, e.g. webViewLsty
        // when only the web view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
