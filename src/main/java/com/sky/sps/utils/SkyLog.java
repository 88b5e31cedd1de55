package com.sky.sps.utils;

/**
 * This is the logging sink a host app supplies through SpsLogDelegate.setDelegate. Each call takes
 * a tag and a message, and errorWithThrowable also takes the exception.
 */
public interface SkyLog {

    /**
     * Debug log statement
     * @param tag The tag value
     * @param msg The message you would like logged
     */
    void debug(String tag, String msg);

    /**
     * Error log statement
     * @param tag The tag value
     * @param msg The message you would like logged
     */
    void error(String tag, String msg);

    /**
     *  Error log statement with exception
     * @param tag The tag value
     * @param msg The message you would like logged
     * @param throwable An exception to log
     */
    void errorWithThrowable(String tag, String msg, Throwable throwable);

    /**
     * Information log statement
     * @param tag The tag value
     * @param msg The message you would like logged
     */
    void info(String tag, String msg);

    /**
     * Warning log statement
     * @param tag The tag value
     * @param msg The message you would like logged
     */
    void warning(String tag, String msg);

    /**
     * Verbose log statement
     * @param tag The tag value
     * @param msg The message you would like logged
     */
    void verbose(String tag, String msg);

}
