/*
 * Holds direct references to the agreement screen's views. These are the root BoxInsetLayout, the
 * agreementText TextView and a nested LayoutChosenButtonBinding for the included button layout.
 * getRoot returns that root layout.
 */
package com.samsung.wechatlicensegenerator.databinding;

import android.widget.TextView;

import androidx.wear.widget.BoxInsetLayout;

public final class ActivityAgreementBinding {
    public final TextView agreementText;
    public final LayoutChosenButtonBinding chosenButton;
    public final BoxInsetLayout layout;

    public BoxInsetLayout getRoot() {
        return this.layout;
    }

    public ActivityAgreementBinding(BoxInsetLayout boxInsetLayout, LayoutChosenButtonBinding layoutChosenButtonBinding, TextView textView) {
        this.layout = boxInsetLayout;
        this.chosenButton = layoutChosenButtonBinding;
        this.agreementText = textView;
    }
}
