/*
 * Collects ten int error codes for the sideload gateway, and its private constructor means the
 * class is never instantiated.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

public class SideloadGatewayErrorCodes
{
    /**
     * The values rise by one from GATEWAY_ERROR_1 to GATEWAY_ERROR_10. As Java ints with the top
     * bit set, every one of them is negative.
     */
    public static final int GATEWAY_ERROR_1 = 0x80000006;
    public static final int GATEWAY_ERROR_2 = 0x80000007;
    public static final int GATEWAY_ERROR_3 = 0x80000008;
    public static final int GATEWAY_ERROR_4 = 0x80000009;
    public static final int GATEWAY_ERROR_5 = 0x8000000A;
    public static final int GATEWAY_ERROR_6 = 0x8000000B;
    public static final int GATEWAY_ERROR_7 = 0x8000000C;
    public static final int GATEWAY_ERROR_8 = 0x8000000D;
    public static final int GATEWAY_ERROR_9 = 0x8000000E;
    public static final int GATEWAY_ERROR_10 = 0x8000000F;

    private SideloadGatewayErrorCodes
            () {
        //Default private constructor
    }
}
