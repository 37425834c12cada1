package com.wa.sdk.wa;

/**
 * 持有共享实例
 */
public abstract class Singletons {

    /** 邀请管理 */
    public static final InviteManager registry = new InviteManager();

}
