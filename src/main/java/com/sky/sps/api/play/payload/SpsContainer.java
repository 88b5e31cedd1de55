/*
 * One container constant, TS; the enum has no fields or methods.
 */
package com.sky.sps.api.play.payload;

public enum SpsContainer {
    TS
}
