/*
 * Binds the main screen's layout to typed view fields. inflate builds the view tree from
 * activity_main with no parent and looks up seven child views by id. It stops with an exception
 * that names the first id it cannot find. The chosen-buttons view gets its own nested binding. The
 * constructor only stores what inflate found.
 */
package com.samsung.wechatlicensegenerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.samsung.wechatlicensegenerator.R;
import com.samsung.wechatlicensegenerator.common.CountDownProcessBar;

/**
 * Holds the main screen's views. getRoot returns the ConstraintLayout the layout inflates to.
 */
public final class ActivityMainBinding {
    public final ConstraintLayout layout;
    public final LayoutChosenButtonBinding chosenButtons;
    public final TextView content;
    public final ConstraintLayout downloadLayout;
    public final ImageView image;
    public final CountDownProcessBar progressBar;
    public final Button quitButton;
    public final TextView text;

    public ConstraintLayout getRoot() {
        return this.layout;
    }

    public ActivityMainBinding(ConstraintLayout layout, LayoutChosenButtonBinding chosenButtons, TextView content, ConstraintLayout downloadLayout, ImageView image, CountDownProcessBar progressBar, Button quitButton, TextView text) {
        this.layout = layout;
        this.chosenButtons = chosenButtons;
        this.content = content;
        this.downloadLayout = downloadLayout;
        this.image = image;
        this.progressBar = progressBar;
        this.quitButton = quitButton;
        this.text = text;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The tree is inflated with no parent and not attached, so the caller must set the
        // returned root as its content view.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The order of these ids fixes each view's index in views, and so the casts in the
        // constructor call below. A new view needs its id here and a matching index there.
        int[] ids = {R.id.chosenButtons, R.id.content, R.id.downloadLayout, R.id.image, R.id.progressBar, R.id.quitButton, R.id.text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // getResourceName puts the view's resource name in the message rather than a bare
                // integer id, so a mismatch with the layout is easy to trace.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // views[0] is wrapped in its own binding. If the root or any view has a different type
        // than its cast, inflate fails here with ClassCastException instead of returning a
        // binding.
        return new ActivityMainBinding((ConstraintLayout) root, LayoutChosenButtonBinding.bind(views[0]), (TextView) views[1],
                (ConstraintLayout) views[2], (ImageView) views[3], (CountDownProcessBar) views[4], (Button) views[5], (TextView) views[6]);
    }
}
