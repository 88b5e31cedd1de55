/*
 * One video codec constant, H264; the enum has nothing else.
 */
package com.sky.sps.api.play.payload;

public enum SpsVCodec {
    H264
}
