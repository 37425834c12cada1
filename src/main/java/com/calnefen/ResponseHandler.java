package com.calnefen;

import org.json.JSONObject;

/**
 * HTTP请求响应回调
 */
public abstract class ResponseHandler {
    
    /**
     * 请求成功
     * @param httpStatusCode HTTP状态码
     * @param requestExtInfo 请求扩展信息
     * @param responseJson 响应JSON数据
     */
    public abstract void onSuccess(int httpStatusCode, String requestExtInfo, JSONObject responseJson);
    
    /**
     * 请求失败
     * @param httpStatusCode HTTP状态码
     * @param requestExtInfo 请求扩展信息
     * @param e 异常对象
     */
    public void onError(int httpStatusCode, String requestExtInfo, Throwable e) {
        // 默认不需要处理
    }
    
    /**
     * 请求取消
     */
    public void onCancel() {
        // 默认不需要处理
    }
}
