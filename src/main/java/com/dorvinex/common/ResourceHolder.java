/*
 * Declares an empty final class with no members or behaviour.
 */
package com.dorvinex.common;

public final class ResourceHolder {
}
