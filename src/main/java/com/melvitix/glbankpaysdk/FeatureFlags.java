/*
 * Holds a single compile-time constant switch, enabled, which is fixed at true.
 */
package com.melvitix.glbankpaysdk;

public final class FeatureFlags {

    public static final boolean enabled = true;
}
