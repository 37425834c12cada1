// Stand-in for AIHelp's UserConfig (AIHelp SDK), members this project calls only.
package net.aihelp.config;

/**
 * Who the player is for AIHelp: user id, name and game server. Unset values are "".
 */
public final class UserConfig {

    private final String userId;
    private final String userName;
    private final String serverId;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.serverId = builder.serverId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerId() {
        return serverId;
    }

    public static final class Builder {

        private String userId = "";
        private String userName = "";
        private String serverId = "";

        public Builder setUserId(String userId) {
            this.userId = userId == null ? "" : userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName == null ? "" : userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId == null ? "" : serverId;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
