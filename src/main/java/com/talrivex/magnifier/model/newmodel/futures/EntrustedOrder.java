/*
 * Carries one entrusted futures order as set field by field, and derives direction, pending state
 * and display dates from the raw codes. userTradeType drives both isBuy and isLong, status drives
 * hasTrigger, and createDate is passed to DateFormatter for both date strings.
 */
package com.talrivex.magnifier.model.newmodel.futures;

import unnamed.DateFormatter;

public class EntrustedOrder {
    public static final int ROWS = 10;
    public static final int FUND_TYPE_MONEY = 0;
    public static final int FUND_TYPE_SCORE = 1;

    /**
     * 订单号
     */
    private String orderDisplayId;
    /**
     * 合约代码
     */
    private String productCode;
    /**
     * 合约名称
     */
    private String productName;
    /**
     * 交易类型
     * 1 买入开多
     * 2 买入开空
     */
    private int userTradeType;
    /**
     * 委托金额
     */
    private int entrustCount;
    /**
     * 委托价格
     */
    private Double entrustPrice;
    /**
     * 委托时间
     */
    private long createDate;
    /**
     * 委托状态
     * 0 委托中
     * 4 交易成功
     */
    private int status;
    /**
     * 已买入成功数
     */
    private int buySuccCount;
    /**
     * 已卖出成功数
     */
    private int sellSuccCount;

    /**
     * @return true 买入
     */
    public boolean isBuy() {
        // Buy means trade type 1 or 2, so any other code, including 3, counts as not a buy.
        return userTradeType == 1 || userTradeType == 2;
    }

    /**
     * @return true 开多
     */
    public boolean isLong() {
        // Long means trade type 1 or 3. Type 2 is a buy that is not long, type 3 is long but not a
        // buy, and any other code gives false to both.
        return userTradeType == 1 || userTradeType == 3;
    }

    public boolean hasTrigger() {
        // Only status 0, the pending state, reports true; status 4 or any other value gives false.
        return status == 0;
    }

    public String getBuyDateDay() {
        // Uses an explicit day-only pattern, whereas getBuyDateShow relies on DateFormatter's own
        // default format.
        return DateFormatter.format(createDate, "yyyy年MM月dd日");
    }

    public String getBuyDateShow() {
        return DateFormatter.format(createDate);
    }

    public String getOrderDisplayId() {
        return orderDisplayId;
    }

    public void setOrderDisplayId(String orderDisplayId) {
        this.orderDisplayId = orderDisplayId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getUserTradeType() {
        return userTradeType;
    }

    public void setUserTradeType(int userTradeType) {
        this.userTradeType = userTradeType;
    }

    public int getEntrustCount() {
        return entrustCount;
    }

    public void setEntrustCount(int entrustCount) {
        this.entrustCount = entrustCount;
    }

    public Double getEntrustPrice() {
        return entrustPrice;
    }

    /**
     * Takes a primitive that is boxed on store, so entrustPrice, and hence getEntrustPrice, stays
     * null only until this is first called.
     */
    public void setEntrustPrice(double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * 获取委托状态
     *
     * @return 委托状态
     * 0 委托中
     * 4 交易成功
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBuySuccCount() {
        return buySuccCount;
    }

    public void setBuySuccCount(int buySuccCount) {
        this.buySuccCount = buySuccCount;
    }

    public int getSellSuccCount() {
        return sellSuccCount;
    }

    public void setSellSuccCount(int sellSuccCount) {
        this.sellSuccCount = sellSuccCount;
    }
}
