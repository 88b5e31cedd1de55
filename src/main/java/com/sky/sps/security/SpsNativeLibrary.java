/*
 * Loads the native hmac library once, when the class is initialised, so that subclasses declaring
 * native methods have them linked before first use. On a Dalvik or ART runtime a load failure is
 * rethrown and the class fails to initialise. On any other runtime the error is swallowed, and
 * native calls later throw UnsatisfiedLinkError.
 */
package com.sky.sps.security;

import java.util.Locale;

public class SpsNativeLibrary {

    static {

        try {

            System.loadLibrary( "hmac" );

        } catch ( UnsatisfiedLinkError error ) {

            String vmName = System.getProperty( "java.vm.name" );

            // Dalvik must match exactly, ignoring case, while ART is matched by prefix; a desktop
            // JVM name such as "OpenJDK 64-Bit Server VM" matches neither and is tolerated.
            if ( "Dalvik".equalsIgnoreCase( vmName ) || vmName.toUpperCase( Locale.getDefault() ).startsWith( "ART" ) ) {
                throw error;

            } else {

                new StringBuilder( "The current runtime is unknown to the library:" ).append( vmName );

            }
        }

    }

    private static void loadHmacLibrary() {

        try {

            System.loadLibrary( "hmac" );

        } catch ( UnsatisfiedLinkError error ) {

            String vmName = System.getProperty( "java.vm.name" );

            if ( "Dalvik".equalsIgnoreCase( vmName ) || vmName.toUpperCase( Locale.getDefault() ).startsWith( "ART" ) ) {

                throw error;

            } else {

                new StringBuilder( "The current runtime is unknown to the library:" ).append( vmName );
            }

        }
    }




    private static void handleLinkError( final UnsatisfiedLinkError error ) {

        String vmName = System.getProperty( "java.vm.name" );

        if ( "Dalvik".equalsIgnoreCase( vmName ) || vmName.toUpperCase( Locale.getDefault() ).startsWith( "ART" ) ) {

            throw error;

        } else {

            new StringBuilder( "The current runtime is unknown to the library:" ).append( vmName );
        }

    }


}
