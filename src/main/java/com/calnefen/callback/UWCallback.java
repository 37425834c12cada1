package com.calnefen.callback;

/**
 * 接口方法调用结果回调
 *
 * @param <T> 调用结果信息格式
 */
public abstract class UWCallback<T> {


    /**
     * 方法调用成功回调
     *
     * @param reqCode 调用方法对应的请求码
     * @param desc    调用结果描述
     * @param result  调用结果
     */
    public abstract void onSuccess(int reqCode, String desc, T result);


    /**
     * Only onSuccess is required. Cancel and error do nothing unless overridden. onCancel gets no
     * request code or result.
     */
    public void onCancel() {

    }

    /**
     * 业务上不能满足的错误，通过该方法返回
     *
     * @param reqCode 调用方法对应的请求码
     * @param desc    调用错误描述
     * @param result  调用错误结果
     * @param e       接口内部调用逻辑的异常
     */
    public void onError(int reqCode, String desc, T result, Throwable e) {

    }
}
