package com.sky.sps.network.exception;

import java.io.IOException;

/**
 * A response whose x-sky-signature does not verify.
 */
public class SpsInvalidSignatureException extends IOException {
}
