/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package it.ixrafen.prontopharm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "it.ixrafen.prontopharm.permission.C2D_MESSAGE";
    }
}
