package com.lanlevan.module;

/**
 * Definitions of feature flags.
 */
public interface FeatureFlags {
    /**
     * A compile-time constant, so code guarded by it can be dropped by the compiler when it is
     * false.
     */
    boolean ENABLED = true;
}
