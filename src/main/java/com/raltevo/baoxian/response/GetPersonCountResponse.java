/*
 * Response that adds two integer counts, comCount and teaCount, to BaseResponse, with a plain
 * getter and setter for each.
 */
package com.raltevo.baoxian.response;

import com.raltevo.baoxian.item.BaseResponse;

public class GetPersonCountResponse extends BaseResponse {

    private int comCount; //       int    专家数目
    private int teaCount;    //        int    会员数
    public int getComCount() {
        return comCount;
    }

    public void setComCount(int comCount) {
        this.comCount = comCount;
    }

    public int getTeaCount() {
        return teaCount;
    }

    public void setTeaCount(int teaCount) {
        this.teaCount = teaCount;
    }
}
