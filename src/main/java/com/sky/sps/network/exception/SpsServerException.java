package com.sky.sps.network.exception;

import java.io.IOException;

/**
 * A 5xx answer, or a request refused during the silence that follows one.
 */
public class SpsServerException extends IOException {
}
