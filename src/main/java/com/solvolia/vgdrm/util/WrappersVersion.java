/*
 * Exposes one public constant revision string; the final class holds nothing else.
 */
package com.solvolia.vgdrm.util;

public final class WrappersVersion {

	public static final String SVN_REVISION = "8443";
}
