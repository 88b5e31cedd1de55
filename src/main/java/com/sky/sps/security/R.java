package com.sky.sps.security;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int sps_pin_mandatory = 0x7f030003;
        public static final int sps_pin_values    = 0x7f030004;

        private array() {
        }
    }
}
