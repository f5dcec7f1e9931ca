/*
 * Binds the chosen-button layout. bind looks up iconOne and iconTwo inside a given view and builds
 * the binding only if both are found. The root ConstraintLayout is stored twice, as layout and as
 * container.
 */
package com.samsung.wechatlicensegenerator.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.samsung.wechatlicensegenerator.R;

public final class LayoutChosenButtonBinding {
    public final ConstraintLayout container;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ConstraintLayout layout;

    public ConstraintLayout getRoot() {
        return this.layout;
    }

    public LayoutChosenButtonBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout2) {
        this.layout = constraintLayout;
        this.iconOne = imageView;
        this.iconTwo = imageView2;
        this.container = constraintLayout2;
    }

    /**
     * Requires view itself to be a ConstraintLayout; any other root type fails with a
     * ClassCastException at the cast.
     */
    public static LayoutChosenButtonBinding bind(View view) {
        // i always holds the id searched last, so the exception names the first missing view. For
        // example, if iconOne is found but iconTwo is not, the message ends with iconTwo's
        // resource name.
        int i = R.id.iconOne;
        ImageView imageView = ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.iconTwo;
            ImageView imageView2 = ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                return new LayoutChosenButtonBinding(constraintLayout, imageView, imageView2, constraintLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
