/*
 * Loads the native logsave library when the class is first initialised.
 */
package com.samsung.wechatlicensegenerator.common;

public class LogSave {
    static {
        System.loadLibrary("logsave");
    }
}
