/*
 * Wraps the generator screen's root ConstraintLayout, its only bound view, which getRoot returns
 * as stored.
 */
package com.samsung.wechatlicensegenerator.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActivityWechatLicenseGeneratorBinding {
    public final ConstraintLayout layout;

    public ConstraintLayout getRoot() {
        return this.layout;
    }

    public ActivityWechatLicenseGeneratorBinding(ConstraintLayout constraintLayout) {
        this.layout = constraintLayout;
    }
}
