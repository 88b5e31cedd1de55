package com.solvolia.vgdrm.api.generic;

/**
 * The protection type the TS stream is currently protected with.
 */
public enum VGDrmProtectionType {
    /** No encryption is in place */
    VGDRM_PROTECTION_TYPE_NONE(0),
    /** vgDRM encryption is in place */
    VGDRM_PROTECTION_TYPE_VGDRM_DRM(1),
    /** DTCP encryption is in place */
    VGDRM_PROTECTION_TYPE_DTCP(2),
    /** Reserved */
    VGDRM_PROTECTION_TYPE_RESERVED_A(3);

    /**
     * Codes 0 through 3 equal the ordinals. This enum has no reverse lookup, so mapping a numeric
     * code back to a constant has to be done by the caller.
     */
    private int value;

    VGDrmProtectionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
