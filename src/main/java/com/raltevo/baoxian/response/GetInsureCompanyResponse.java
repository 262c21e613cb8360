/*
 * Holds the insurance company, insurance type and payment type lists of a server reply, and turns
 * them into display-name arrays and name-to-id lookups. Each getData...Strings method maps one
 * list to its names in list order and returns null, not an empty array, when that list is null or
 * empty. getCompanyId and getPayKindId go the other way: they scan for the first entry whose name
 * equals the given text and return its id, or 0 when nothing matches.
 */
package com.raltevo.baoxian.response;

import com.raltevo.baoxian.item.BaseResponse;
import com.raltevo.baoxian.item.SimpleInsureCompany;
import com.raltevo.baoxian.item.SimpleInsureType;
import com.raltevo.baoxian.item.SimplePaytype;

import java.util.List;

public class GetInsureCompanyResponse extends BaseResponse {


    private List<SimpleInsureCompany> company; 	// company           保险公司列表
    private List<SimpleInsureType> insure_type;	// insure_type       保险种类
    private List<SimplePaytype> pay_type;        // pay_type          支付类型

    public List<SimpleInsureCompany> getCompany() {
        return company;
    }

    public void setCompany(List<SimpleInsureCompany> company) {
        this.company = company;
    }

    public List<SimpleInsureType> getInsure_type() {
        return insure_type;
    }

    public void setInsure_type(List<SimpleInsureType> insure_type) {
        this.insure_type = insure_type;
    }

    public List<SimplePaytype> getPay_type() {
        return pay_type;
    }

    public void setPay_type(List<SimplePaytype> pay_type) {
        this.pay_type = pay_type;
    }

    public  String[] getDataCompaniesStrings(){
        String[] result = null;
        // A null list and an empty list both give null, so callers must test for null rather than
        // for length zero.
        if(company==null||company.size()==0)
            return result;
        result = new String[company.size()];
        for(int i=0;i<company.size();i++){
            // Index i of the result matches index i of the list, so a position picked from the
            // names maps back to the same entry.
            result[i] = company.get(i).getCname();
        }
        return  result;
    }

    public  String[] getDataInsureTypesStrings(){
        String[] result = null;
        if(insure_type==null||insure_type.size()==0)
            return result;
        result = new String[insure_type.size()];
        for(int i=0;i<insure_type.size();i++){
            result[i] = insure_type.get(i).getItname();
        }
        return  result;
    }

    public String[] getDataPayTypesStrings(){
        String[] result = null;
        if(pay_type==null||pay_type.size()==0)
            return result;
        result = new String[pay_type.size()];
        for(int i=0;i<pay_type.size();i++){
            result[i] = pay_type.get(i).getPtname();
        }
        return  result;
    }

    public int getCompanyId(String companyName){
        int result = 0;
        // company must be non-null here. When names repeat, the first matching entry wins.
        for(SimpleInsureCompany sic:company){
            if(companyName.equals(sic.getCname())){
                result = sic.getCid();
                break;
            }
        }
        return  result;
    }

    public int getPayKindId(String payString){
        // Starts at 0, which is also what comes back when no payment type name matches payString.
        int result = 0;
        for(SimplePaytype spy:pay_type){
            if(payString.equals(spy.getPtname())){
                result = spy.getPtid();
                break;
            }
        }
        return  result;
    }
}
