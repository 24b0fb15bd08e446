/*
 * Extends Product with order details: codes and ids, the buying business, receiver address and
 * phone, point, totals, content, a status description and two Pic arrays for payment certificates
 * and contract. It reuses Product's protected type and status fields, exposing status through
 * getStatus and mapping type to a label in getTypeName, and overrides getBizname so the business
 * name comes from the buyer.
 */
package com.elverex.app.net.model.base;

public class OrderInfo extends Product{

    private String ordercode;
    private String oid;
    private String buybid;
    private String buybizname;
    private String receiver;
    private String address;
    private String tel;
    private String point;
    /**
     * Both Pic array setters keep the caller's array itself, so later changes to that array show
     * through the getters.
     */
    private Pic[] paycertificate;
    private String totalamount;
    private String totalmoney;
    private String content;
    private Pic[] contract;
    private String statusdesc;


    public Pic[] getPaycertificate() {
        return paycertificate;
    }

    public void setPaycertificate(Pic[] paycertificate) {
        this.paycertificate = paycertificate;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getBuybid() {
        return buybid;
    }

    public void setBuybid(String buybid) {
        this.buybid = buybid;
    }

    public String getBuybizname() {
        return buybizname;
    }

    public void setBuybizname(String buybizname) {
        this.buybizname = buybizname;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Product declares status but no getter for it, so this returns the raw inherited value;
     * Product.isDown reads the same field and is true only for 3.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public Pic[] getContract() {
        return contract;
    }

    public void setContract(Pic[] contract) {
        this.contract = contract;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Returns buybizname, so Product's own bizname, though still settable through setBizname, is
     * never returned by this getter on an order.
     */
    @Override
    public String getBizname(){
        return buybizname;
    }

    /**
     * Maps the inherited type: 1 purchase order, 2 sales order, 3 purchase commission, 4 sales
     * commission; any other value, such as the default 0, returns the empty string.
     */
    public String getTypeName(){
        String typeName = "";
        switch (type){
            case 1:
                typeName="采购订单";
                break;
            case 2:
                typeName="销售订单";
                break;
            case 3:
                typeName="采购委托";
                break;
            case 4:
                typeName="销售委托";
                break;
        }
        return typeName;
    }


}
