package com.galdano.ghollywood.zeusage;

/**
 * Constant declarations for the XML file.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Relative permission name: it starts with a dot and carries no package prefix.
         */
        public static final String C2D_MESSAGE = ".gcm.permission.C2D_MESSAGE";
    }
}
