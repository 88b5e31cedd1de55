/*
 * Turns failures into error objects. parseError maps an HTTP error body to a server error, and the
 * static factories build network, library and plain server errors.
 */
package com.sky.sps.errors;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sky.sps.api.error.SpsErrorResponsePayload;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

public class SpsErrorParser {

    private Gson gson;

    public SpsErrorParser(Gson gson){
        this.gson = gson;
    }

    public static SpsNetworkError newNetworkError() {
        return new SpsNetworkError();
    }
    
    public static SpsLibraryError newLibraryError(String message){
    	return new SpsLibraryError(message);
    }
    
    public static SpsServerError newServerError(String message){
    	// Server errors built here report HTTP status 200 and no segmentation.
    	return new SpsServerError(message, null, 200);
    }

    /**
     * There are three outcomes. An empty body gives UNEXPECTED_RESPONSE. Unparsable JSON, or a
     * body without a code, gives UNEXPECTED_JSON_RESPONSE. Otherwise the server's code and
     * segmentation are kept. The given httpStatus is carried in every case.
     */
    public final SpsServerError parseError(String json, int httpStatus) {
        if(TextUtils.isNotEmpty(json)) {            
            SpsErrorResponsePayload error = null;            
            try{
                error = gson.fromJson(json, SpsErrorResponsePayload.class);
            }
            catch(JsonSyntaxException ex){
                // A syntax error is only logged; error stays null and falls through to the
                // unexpected-JSON branch.
                SpsLogger.LOGGER.logAsync(ex.getMessage());
            }
            
            if(error != null && TextUtils.isNotEmpty(error.getCode())){
                return new SpsServerError(error.getCode(), error.getSegmentation(), httpStatus);
            }
            else{
            	return new SpsServerError(SpsServerError.UNEXPECTED_JSON_RESPONSE_CODE, null, httpStatus);
            }
            
        }
        else{
        	return new SpsServerError(SpsServerError.UNEXPECTED_RESPONSE_CODE, null, httpStatus);
        }
    }

}
