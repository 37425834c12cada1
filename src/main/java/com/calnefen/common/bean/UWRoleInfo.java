package com.calnefen.common.bean;

public class UWRoleInfo {
    /**
     * These defaults mark an unset role: id "-1", empty name, level 0 and server id "_unknown".
     */
    private String gameUserId = "-1";//角色id
    private String nickName = "";//角色名
    private int level = 0;//角色等级
    private String serverId = "_unknown";//角色服务器id
    /**
     * serverName has no default and is null until set.
     */
    private String serverName;//服务器名
    /**
     * Zero until setRegisterTime is called.
     */
    private long registerTime; // 角色创建时间戳


    /**
     * 获取用户id
     *
     * @return
     */
    public String getGameUserId() {
        return gameUserId;
    }

    /**
     * 等级
     *
     * @return
     */
    public int getLevel() {
        return level;
    }

    /**
     * 用户名称
     *
     * @return
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 角色创建时间戳
     *
     * @return
     */
    public long getRegisterTime() {
        return registerTime;
    }
    /**
     * 服务器id
     *
     * @return
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 服务器名称
     *
     * @return
     */
    public String getServerName() {
        return serverName;
    }



    /**
     *角色id
     * @param gameUserId 角色id
     */
    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    /**
     * 用户等级
     *
     * @param level 角色等级
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 用户昵称
     *
     * @param nickName 角色昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 角色时间戳
     *
     * @param registerTime 角色创建时间戳
     */
    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * 服务器ID
     *
     * @param serverId 服务区ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 服务器名称
     *
     * @param serverName 服务区名称
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Labels follow role wording: gameUserId is printed as roleId, nickName as roleName and
        // level as roleLevel. Level is quoted too, for example roleLevel='0'. serverName is not
        // printed.
        return "UWRoleInfo{" +
                "roleId='" + gameUserId + '\'' +
                ", roleName='" + nickName + '\'' +
                ", roleLevel='" + level + '\'' +
                ", serverId='" + serverId + '\'' +
                ", registerTime='" + registerTime + '\'' +
                '}';
    }
}
