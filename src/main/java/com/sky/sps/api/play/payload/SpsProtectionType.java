/*
 * Two protection type constants, VGC and NONE; no other members.
 */
package com.sky.sps.api.play.payload;

public enum SpsProtectionType {
    VGC, NONE
}
