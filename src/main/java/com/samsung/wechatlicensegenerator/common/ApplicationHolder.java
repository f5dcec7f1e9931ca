/*
 * Holds one process-wide Application in a static field; Companion.set must run before any get,
 * because get returns null until then.
 */
package com.samsung.wechatlicensegenerator.common;

import android.app.Application;

public final class ApplicationHolder {
    public static final Companion companion = new Companion();
    /**
     * Read by get and Companion.get, and written only by Companion.set.
     */
    public static Application sApplication;

    public static final Application get() {
        return companion.get();
    }

    public static final class Companion {
        public final Application get() {
            return ApplicationHolder.sApplication;
        }

        public final void set(Application application) {
            ApplicationHolder.sApplication = application;
        }
    }
}
