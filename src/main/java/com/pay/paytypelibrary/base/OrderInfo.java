/*
 * Mutable holder for a payment's identifiers; every field is a string that stays null until set,
 * and the setters store values without checks. The tests show which field each product code fills:
 * 02010005 fills tokenId, 02010007 fills h5UrlTokenId, 02000002 fills tradeUrl, 02030001 fills
 * tradeNo and 02040001 fills sandTn.
 */
package com.pay.paytypelibrary.base;

public class OrderInfo {
    private String tokenId;
    private String h5UrlTokenId;
    private String tradeUrl;
    private String tradeNo;
    private String sandTn;
    /**
     * The callback sets this to the product code it handled, as assertSuccess checks.
     */
    private String productCode;

    public String getTokenId() {
        return this.tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getH5UrlTokenId() {
        return this.h5UrlTokenId;
    }

    public void setH5UrlTokenId(String h5UrlTokenId) {
        this.h5UrlTokenId = h5UrlTokenId;
    }

    public String getTradeUrl() {
        return this.tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSandTn() {
        return this.sandTn;
    }

    public void setSandTn(String sandTn) {
        this.sandTn = sandTn;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
