/*
 * Declares an empty final class with no fields or methods.
 */
package com.samsung.wechatlicensegenerator;

public final class WLGConstants {
}
