package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 注销账号申请结果
 * <p>
 * The date the deletion was applied for and the date the account will be deleted, as the server
 * sent them.
 */
public class WADeleteResult extends WAResult {

    private final String applyDate;
    private final String deleteDate;

    public WADeleteResult(String applyDate, String deleteDate) {
        this.applyDate = applyDate;
        this.deleteDate = deleteDate;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    @Override
    public String toString() {
        return "WADeleteResult{" +
                "applyDate='" + applyDate + '\'' +
                ", deleteDate='" + deleteDate + '\'' +
                "} " + super.toString();
    }
}
