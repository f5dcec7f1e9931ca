/*
 * Defers one callback to a MergedHelper. The value, kind and helper are fixed at construction, and
 * run picks the callback by kind.
 */
package tasks;

import android.graphics.Typeface;

import shared.MergedHelper;

// Kind 0 reports a failed request, kind 2 a retrieved typeface.
public final class CallbackRunnable implements Runnable {

    public final Object value;

    public final int kind;

    public final MergedHelper helper;

    public CallbackRunnable(Object value, int kind, MergedHelper helper) {
        this.value = value;
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // value must be a boxed Integer here. A null value throws NullPointerException
                // when it is unboxed.
                helper.onRequestFailed((Integer) value);
                return;
            // Every kind other than 0 takes this branch, so value must then be a Typeface or the
            // cast throws.
            default:
                helper.onTypefaceRetrieved((Typeface) value);
                return;
        }
    }
}
