package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 短链结果
 * <p>
 * A short link (user center, payment center) for a user: the link, the character id (cid) it was
 * made for and the user center info that came with it.
 */
public class WAShortUrlResult extends WAResult {

    private String uid;
    private String shortUrl;
    private String characterId;
    private String info;

    public WAShortUrlResult() {
    }

    /**
     * A result that carries only a code and a message, as errors do.
     */
    public WAShortUrlResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "WAShortUrlResult{" +
                "uid='" + uid + '\'' +
                ", shortUrl='" + shortUrl + '\'' +
                ", characterId='" + characterId + '\'' +
                ", info='" + info + '\'' +
                "} " + super.toString();
    }
}
