/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorvinex.ichess;

public final class AppConstants {
}
