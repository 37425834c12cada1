/*
 * Base for objects that pass android Messages between a private background HandlerThread, started
 * in the constructor, and the main thread. Subclasses post through the protected send, obtain and
 * remove helpers, and the matching handler calls handleBackgroundMessage or handleUiMessage on its
 * own thread. Both handlers reach the worker only through weak references, and destroy stops the
 * background looper.
 */
package com.calnefen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带有后台 HandlerThread 的消息工作者基类，
 * 封装了 UI 线程和后台线程的消息发送/处理机制。
 * 子类可覆写 handleUiMessage 和 handleBackgroundMessage 处理消息。
 */
public abstract class MessageWorker {

  private static class UiHandler extends Handler {
    /**
     * Weak so queued or delayed messages do not keep the worker reachable; once it is collected,
     * later messages are dropped silently.
     */
    private final WeakReference owner;

    public UiHandler(MessageWorker owner) {
      super(Looper.getMainLooper());
      this.owner = new WeakReference<MessageWorker>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (owner.get() != null) {
        ((MessageWorker) owner.get()).handleUiMessage(msg);
      }
    }
  }

  private static class BackgroundHandler extends Handler {
    private final WeakReference owner;

    BackgroundHandler(MessageWorker owner, Looper looper) {
      super(looper);
      this.owner = new WeakReference<MessageWorker>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (owner.get() != null) {
        ((MessageWorker) owner.get()).handleBackgroundMessage(msg);
      }
    }
  }

  private final BackgroundHandler mBackgroundHandler;
  private final HandlerThread mHandlerThread;
  private final Handler mUiHandler = new UiHandler(this);

  public MessageWorker() {
    // Each worker gets its own thread, named after the runtime subclass, so two instances never
    // share a background queue.
    mHandlerThread = new HandlerThread("background worker:" + this.getClass().getSimpleName());
    // The thread must be started before getLooper, which waits until the thread has prepared its
    // looper.
    mHandlerThread.start();
    mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
  }

  /** 退出后台线程的 Looper，释放资源 */
  protected void destroy() {
    // Only the background looper is quit; the main looper is shared and keeps running, so UI
    // messages sent after destroy are still handled while the worker is reachable.
    if (mBackgroundHandler != null
        && mBackgroundHandler.getLooper() != null) {
      // quit drops pending messages, delayed ones included, and later sends to this handler are
      // not processed.
      mBackgroundHandler.getLooper().quit();
    }
  }

  /** 处理后台线程收到的消息，子类覆写 */
  public void handleBackgroundMessage(Message msg) {}

  /** 处理 UI 线程收到的消息，子类覆写 */
  public void handleUiMessage(Message msg) {}

  /** 判断当前代码是否运行在主线程（UI 线程） */
  public boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /** 从后台线程消息池获取一个空消息 */
  protected Message obtainBackgroundMessage() {
    // The returned Message already targets the background handler, so it can be filled and passed
    // to sendBackgroundMessage.
    return mBackgroundHandler.obtainMessage();
  }

  /** 从 UI 线程消息池获取一个空消息 */
  protected Message obtainUiMessage() {
    return mUiHandler.obtainMessage();
  }

  /** 移除后台线程中指定 what 的所有消息 */
  protected void removeBackgroundMessages(int what) {
    mBackgroundHandler.removeMessages(what);
  }

  /** 移除 UI 线程中指定 what 的所有消息 */
  protected void removeUiMessages(int what) {
    mUiHandler.removeMessages(what);
  }

  /** 发送一条消息到后台线程处理 */
  protected void sendBackgroundMessage(Message msg) {
    mBackgroundHandler.sendMessage(msg);
  }

  /** 延迟指定时间后发送一条消息到后台线程处理 */
  protected void sendBackgroundMessageDelayed(Message msg, long delayMillis) {
    mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
  }

  protected void sendEmptyBackgroundMessage(int what) {
    mBackgroundHandler.sendEmptyMessage(what);
  }

  protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
    mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
  }

  protected void sendEmptyUiMessage(int what) {
    mUiHandler.sendEmptyMessage(what);
  }

  protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
    mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
  }

  /** 发送一条消息到 UI 线程处理 */
  protected void sendUiMessage(Message msg) {
    mUiHandler.sendMessage(msg);
  }

  /** 延迟指定时间后发送一条消息到 UI 线程处理 */
  protected void sendUiMessageDelayed(Message msg, long delayMillis) {
    mUiHandler.sendMessageDelayed(msg, delayMillis);
  }
}
