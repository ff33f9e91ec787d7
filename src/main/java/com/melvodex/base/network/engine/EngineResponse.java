package com.melvodex.base.network.engine;

import android.content.Context;

import app.util.StringUtils;

import com.melvodex.base.R;
import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * The Class EngineResponse.
 */
public class EngineResponse<K> implements Serializable{
	

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -1972269737458159575L;

    /** The response http status code. */
    private int responseHttpStatusCode;

    /** The url. */
    private String resultUrl;

    /** The method. */
    private String method;

    /** The is success. */
    private boolean success=false;

    /** The response. */
    private K response=null;

    /** The error message. */
    private String errorMessage = null ;

    /**
     * Whether the response came through the JSON or the XML plugin.
     */
    private MelvodexEngine.PluginType pluginType;
    
	/**
	 * Stays -1 until a caller sets a reason.
	 */
	private int resultReason = -1;
	
	/**
	 * Transient, so headers are lost when this object is serialized and read back as null.
	 */
	public transient okhttp3.Headers headers;

	public EngineResponse() {
		method = null;
	}

    /**
     * Gets the error message.
     *
     * @return the error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Gets the method.
     *
     * @return the method
     */
    public String getMethod() {
        return method;
    }
    
    public Headers getHeaders() {
        return headers;
    }

    public MelvodexEngine.PluginType getPluginType() {
        return pluginType;
    }

    /**
     * Gets the response.
     *
     * @return the response
     */
    public K getResponse() {
        return getResponse(false);
    }

    /**
     * Unless isNoCheck is true, only a HashMap or an Object[] response is returned; any other
     * type, such as a String, gives null.
     */
    public K getResponse(boolean isNoCheck){
    	if(!isNoCheck && !(response instanceof HashMap) && !(response instanceof Object[])){
    		return null;
    	}
        return response;
    }

    /**
     * Gets the response http status code.
     *
     * @return the response http status code
     */
    public int getResponseHttpStatusCode() {
        return responseHttpStatusCode;
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    public String getResultUrl() {
        return resultUrl;
    }

    /**
     * Checks if is success.
     *
     * @return true, if is success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the error message.
     *
     * @param errorMessage the new error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets the method.
     *
     * @param method the new method
     */
    public void setMethod(String method) {
        this.method = method;
    }
    
    public void setHeaders(okhttp3.Headers headers) {
        this.headers = headers;
    }
    
    /**
     * Sets the response.
     *
     * @param response the new response
     */
    public void setResponse(K response) {
        this.response = response;
    }

    public void setPluginType(MelvodexEngine.PluginType pluginType) {
        this.pluginType = pluginType;
    }
    
    /**
     * Sets the response http status code.
     *
     * @param responseHttpStatusCode the new response http status code
     */
    public void setResponseHttpStatusCode(int responseHttpStatusCode) {
        this.responseHttpStatusCode = responseHttpStatusCode;
    }

    /**
     * Sets the result url.
     *
     * @param url the new result url
     */
    public void setResultUrl(String url) {
        this.resultUrl = url;
    }

    /**
     * Sets the success.
     *
     * @param success the new success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Gives an empty string when context is null; without a forum the message names only the
     * error, with one it also names the forum.
     */
    public static String defaultErrorMsg(Context context, String errorMsg, MelvodexForum forum, Exception e) {
        if (context == null)
            return "";
        else if (forum == null)
            return context.getString(R.string.network_error_param, errorMsg);
        else
            return context.getString(R.string.engine_response_exception_msg, errorMsg, forum.getName());
    }

    @Override
    public String toString() {
        String method = "";
        if (!StringUtils.isEmptyString(getMethod())) {
            StringBuilder builder = new StringBuilder();
            method = builder.append(getMethod()).append(" : ").toString();
        }
        if(isSuccess()){
            if(response == null)
                return method + "Response=(null)";
            else {
                StringBuilder builder = new StringBuilder(method);
                return builder.append(response.toString()).toString();
            }
        } else if (StringUtils.isEmptyString(getErrorMessage()))
            return method + "Error=(null)";
        else {
            StringBuilder builder = new StringBuilder(method).append("Error=");
            return builder.append(getErrorMessage()).toString();
        }
    }

	public int getResultReason() {
		return resultReason;
	}

	public void setResultReason(int resultReason) {
		this.resultReason = resultReason;
	}

}
