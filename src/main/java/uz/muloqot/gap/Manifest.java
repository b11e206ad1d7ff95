/*
 * Exposes a single permission-name string constant, grouped under a nested permission class.
 */
package uz.muloqot.gap;

public final class Manifest {
    public static final class permission {
        public static final String READ_ACCESS_TOKEN = "uz.muloqot.gap.permission.READ_ACCESS_TOKEN";
    }
}
