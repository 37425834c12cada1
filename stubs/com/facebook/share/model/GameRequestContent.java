// Stand-in for the Facebook SDK's GameRequestContent (facebook-share), members this project calls only.
package com.facebook.share.model;

import java.util.List;

/** What a game request asks: message, title, recipients or a filter, action and object, data. */
public final class GameRequestContent {

    public enum ActionType { SEND, ASKFOR, TURN, INVITE }

    public enum Filters { APP_USERS, APP_NON_USERS, EVERYBODY }

    /**
     * Unlike the SDK's content, which copies the builder's fields when built, this stub keeps the
     * builder itself, so setters called on the builder after build() also change content already
     * built.
     */
    private final Builder builder;

    private GameRequestContent(Builder builder) {
        this.builder = builder;
    }

    public String getMessage() {
        return builder.message;
    }

    public String getTitle() {
        return builder.title;
    }

    public List<String> getRecipients() {
        return builder.recipients;
    }

    public ActionType getActionType() {
        return builder.actionType;
    }

    public String getObjectId() {
        return builder.objectId;
    }

    public Filters getFilters() {
        return builder.filters;
    }

    public String getData() {
        return builder.data;
    }

    public static final class Builder {
        private String message;
        private String title;
        private List<String> recipients;
        private ActionType actionType;
        private String objectId;
        private Filters filters;
        private String data;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
