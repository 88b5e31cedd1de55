package com.welravel.boxoffice.shmac.signature

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

/**
 * The signature is delivered through the promise, not returned.
 */
interface SpsSignatureModule {

    /**
     * The name of this NativeModule.
     *
     * @return formatted name
     */
    val name: String

    /**
     * Generates a new security signature.
     */
    fun generateSignature(stringToHash: ReadableMap, promise: Promise)

}
