package com.solvatix.model;

/**
 * One row of the earning history: type "earning" (an OfferTran entry) or "load" (the progress
 * row shown while the next page loads).
 */
public class EarningItem {
    String type, tranDate;
    double point;
    int offerType;

    public EarningItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }
}
