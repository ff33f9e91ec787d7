/*
 * Error object carrying a message, a numeric code, a cause, a method name and a result URL. The
 * constructors and setters fill these fields directly, or the EngineResponse constructor derives
 * them from a response. It extends Throwable but never passes the message to the superclass, so
 * getMessage() stays null and callers must read getMsg().
 */
package com.melvodex.base.util;

import app.util.StringUtils;
import app.util.ValueConverter;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

public class TkRxException extends Throwable{

    private String mMsg;
    /**
     * -1 means no code was set; the first two constructors and a null response leave it at this
     * value.
     */
    private int mErrorCode = -1;
    private Exception mException;
    private String mResultUrl;

    public int getErrorCode() {
        return mErrorCode;
    }

    public Exception getException() {
        return mException;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getResultUrl() {
        return mResultUrl;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setException(Exception exception) {
        this.mException = exception;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setResultUrl(String resultUrl) {
        this.mResultUrl = resultUrl;
    }

    private String methodName;

    public TkRxException(String msg) {
        this.mMsg = msg;
    }

    public TkRxException(String msg, int errorCode, Exception exception) {
        this.mMsg = msg;
        this.mErrorCode = errorCode;
        this.mException = exception;
    }

    public TkRxException(EngineResponse response){
        // A null response leaves every field at its default, with the code at -1.
        if (response == null) return;
        methodName = response.getMethod();
        if (response.getResultReason() == 4098 ){
            mErrorCode = 4098;
        }
        // Stores the response's error message first, and only when that is empty falls back to the
        // "result_text" entry of the response map.
        if (StringUtils.isEmptyString(mMsg = response.getErrorMessage())){
            if (null != response.getResponse()){
                HashMap map = (HashMap) response.getResponse();
                mMsg = ValueConverter.toStringValue(map.get("result_text"));
            }
        }
        if (!StringUtils.isEmptyString(response.getResultUrl())){
            mResultUrl = response.getResultUrl();
        }
        // The final code is always the response's result reason; for example, a reason of 4098
        // ends as code 4098.
        setErrorCode(response.getResultReason());
    }
}
