package com.wa.sdk.wa;

/**
 * 持有共享实例
 */
public abstract class InviteManagerHolder {

    /** 邀请管理 */
    public static final InviteManager instance = new InviteManager();

}
