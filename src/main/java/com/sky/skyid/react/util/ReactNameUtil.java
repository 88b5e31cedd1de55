/*
 * Derives a React module name by deleting every occurrence of "Module" from a class's simple name,
 * not just a trailing one.
 */
package com.sky.skyid.react.util;

public class ReactNameUtil {

    private ReactNameUtil() {
        // no instances
    }

    public static String stripModuleSuffix(Class clazz) {
        return clazz.getSimpleName().replace("Module", "");
    }
}
