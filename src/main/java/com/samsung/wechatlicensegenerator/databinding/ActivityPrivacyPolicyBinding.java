/*
 * Keeps the privacy-policy screen's root BoxInsetLayout and its qrcode ImageView together, so
 * callers reach both without view lookups; getRoot returns the root.
 */
package com.samsung.wechatlicensegenerator.databinding;

import android.widget.ImageView;

import androidx.wear.widget.BoxInsetLayout;

public final class ActivityPrivacyPolicyBinding {
    public final BoxInsetLayout layout;
    public final ImageView qrcode;

    public BoxInsetLayout getRoot() {
        return this.layout;
    }

    public ActivityPrivacyPolicyBinding(BoxInsetLayout boxInsetLayout, ImageView imageView) {
        this.layout = boxInsetLayout;
        this.qrcode = imageView;
    }
}
