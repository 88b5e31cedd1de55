package com.sky.sps.errors;

import com.sky.sps.api.error.SpsSegmentation;

/**
 * This type of error indicates a server-side problem.
 * 
 */
public class SpsServerError extends SpsError {

    /**
     * This error code applies when a server response message does not conform to the expected format. 
     * Usually indicates the server-side issue occurred and further details may be provided in HTTP status code or response body.
     */
    public static final String UNEXPECTED_RESPONSE_CODE = "UNEXPECTED_RESPONSE";

    /**
     * This is another version of {@link #UNEXPECTED_RESPONSE_CODE} for HTTP error response which is well-formed
     */
    public static final String UNEXPECTED_JSON_RESPONSE_CODE = "UNEXPECTED_JSON_RESPONSE";
    
    /**
     * A segmentation related to the error.
     */
    private final SpsSegmentation segmentation;
    
    /**
     * The HTTP request status code.
     */
    private final int httpStatus;
    
    /**
     * Similar to {@link #UNEXPECTED_RESPONSE_CODE} and {@link #UNEXPECTED_JSON_RESPONSE_CODE} but for cases 
     * when service is temporarily unavailable
     */
    public static final String SERVICE_UNAVAILABLE_CODE = "SERVICE_UNAVAILABLE";
    
    /**
     * the signature validation error code
     */
    public static final String SIGNATURE_VALIDATION_ERROR_CODE = "SIGNATURE_VALIDATION_ERROR";

    /**
     * an OVP error code
     */
    public static final String OVP_00200_CODE = "OVP_00200";

    /**
     * an OVP error code
     */
    public static final String OVP_00006_CODE = "OVP_00006";

    /**
     * an OVP error code
     */
    public static final String OVP_00007_CODE = "OVP_00007";

    /**
     * Constructor
     * 
     * @param message any error message
     * @param segmentation any error related segmentation
     * @param httpStatus the HTTP request status code
     */
    public SpsServerError(String message, SpsSegmentation segmentation, int httpStatus) {
        // Built by SpsErrorParser, the message is either the server's own error code or one of the
        // UNEXPECTED_* codes above.
        super(message);
        // May be null. SpsErrorParser passes null whenever the body was empty or had no code, and
        // newServerError always does.
        this.segmentation = segmentation;
        // The raw response status, kept even when the body could not be parsed. newServerError
        // always sets 200 here, regardless of the actual response.
        this.httpStatus = httpStatus;
    }

    /**
     * Get error related segmentation. 
     * 
     * @return the segmentation
     */
    public SpsSegmentation getSegmentation() {
        return segmentation;
    }
    
    /**
     * Get the HTTP request status code.
     * 
     * @return the request status code
     */
    public int getHttpStatus() {
        return httpStatus;
    }
}
