/*
 * Three call types, LINEAR, VOD and DOWNLOAD; no other members.
 */
package com.sky.sps.api.common;

public enum SpsCallType {
    LINEAR, VOD, DOWNLOAD
}
