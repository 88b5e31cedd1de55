/*
 * Holds one constant, AAC, the audio codec name; no other members.
 */
package com.sky.sps.api.play.payload;

public enum SpsACodec {
    AAC
}
