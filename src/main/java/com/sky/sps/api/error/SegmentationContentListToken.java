/*
 * Captures the generic type List<SpsSegmentationContent> in a subclass so that Gson can look up a
 * list adapter for it.
 */
package com.sky.sps.api.error;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SegmentationContentListToken extends TypeToken<List<SpsSegmentationContent>> {

}
