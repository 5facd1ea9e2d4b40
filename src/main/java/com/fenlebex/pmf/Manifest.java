package com.fenlebex.pmf;

/**
 * Names the custom permission that guards this package's C2D messages.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.fenlebex.pmf.permission.C2D_MESSAGE";
    }
}
