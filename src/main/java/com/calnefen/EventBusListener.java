/*
 * Callback that EventBus invokes on the main thread for each dispatched event.
 */
package com.calnefen;

/**
 * 事件监听
 */
public interface EventBusListener {

    void onEvent(EventMessage message);
}
