/*
 * Response that adds a single resovedCount integer to BaseResponse, with a plain getter and
 * setter.
 */
package com.raltevo.baoxian.response;

import com.raltevo.baoxian.item.BaseResponse;

public class GetResolvedCountResponse extends BaseResponse {

    private int resovedCount;
    public int getResovedCount() {
        return resovedCount;
    }

    public void setResovedCount(int resovedCount) {
        this.resovedCount = resovedCount;
    }
}
