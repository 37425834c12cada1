package com.wa.sdk.wa.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 登录方式查询结果
 * <p>
 * The login types the server offers, in its order, as the result's data; the list starts empty.
 * size is the count the server reported.
 */
public class WASdkLoginTypeResult extends WAResult<List<WASdkLoginType>> {

    private int size;

    public WASdkLoginTypeResult() {
        setData(new ArrayList<>());
    }

    public void addData(WASdkLoginType loginType) {
        getData().add(loginType);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "WASdkLoginTypeResult{" +
                "size=" + size +
                "} " + super.toString();
    }
}
