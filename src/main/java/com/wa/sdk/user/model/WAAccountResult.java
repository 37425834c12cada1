package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 账号绑定查询结果
 * <p>
 * The accounts bound to the WA account, in the order they were added. The list starts empty.
 */
public class WAAccountResult extends WAResult {

    private final List<WAAccount> accounts = new ArrayList<>();

    public void add(WAAccount account) {
        accounts.add(account);
    }

    /**
     * The result's own list, not a copy.
     */
    public List<WAAccount> getAccounts() {
        return accounts;
    }

    @Override
    public String toString() {
        return "WAAccountResult{" +
                "accounts=" + accounts +
                "} " + super.toString();
    }
}
