package com.sky.blt;

/**
 * Clock of the library: the universal time the service client stamps and checks its requests with.
 */
public interface BltApi {
    long getUniversalTimeMillis();
}
