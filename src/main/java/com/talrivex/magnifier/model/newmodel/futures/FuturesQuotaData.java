/*
 * Holds one quote snapshot for a futures contract: prices, first-level bid and ask, volumes and
 * week-range strings. Several getters are aliases that return the same field under a second name.
 * A few convert on read: the settlement price is parsed from a string, total quantity is unboxed
 * to long, and the timestamp is formatted. Being Serializable, it can be passed or stored as
 * bytes, and toString renders it as JSON.
 */
package com.talrivex.magnifier.model.newmodel.futures;

import com.google.gson.Gson;

import java.io.Serializable;

import unnamed.DateFormatter;
import unnamed.NumberParser;

/**
 * 期货行情类
 */
public class FuturesQuotaData implements Serializable{
    /**
     * Fixes the version of the serialized form; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2230317175662700198L;
    private double lastPrice;       //最新价
    private double changeValue;     //涨跌
    private double changeRate;      //涨跌幅
    /**
     * Boxed, unlike the other prices, so getPreClosePrice can return null when no value was set.
     */
    private Double  preClosePrice;   //昨收
    private double  highPrice;      //当天最高价
    private double  lowPrice;       //当天最低价
    private double  openPrice;      //开盘价
    private String  positionQty;    //持仓量
    private double  averagePrice;   //均价
    private double  limitUpPrice;   //涨停价
    private double  limitDownPrice; //跌停价
    private Integer bidQty1;        //1买量
    private Integer askQty1;        //1卖量
    private double  bidPrice1;      //1买价
    private double  askPrice1;      //1卖价
    private String settlePrice;    //结算价
    private double  preSettlePrice; //昨结算价
    private double  prePositionQty; //昨持仓
    private Integer totalQty;       //总成交量
    private long timeStamp;
    private long turnover;          //总成交额
    private String productName;
    private String marketCap;//市值
    private String low13Week;
    private String high13Week;
    private String low26Week;
    private String high26Week;
    private String low52Week;
    private String high52Week;

    public double getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(double changeRate) {
        this.changeRate = changeRate;
    }

    public double getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(double changeValue) {
        this.changeValue = changeValue;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }


    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public String getLow13Week() {
        return low13Week;
    }

    public String getHigh13Week() {
        return high13Week;
    }

    public String getLow26Week() {
        return low26Week;
    }

    public String getHigh26Week() {
        return high26Week;
    }

    public String getLow52Week() {
        return low52Week;
    }

    public String getHigh52Week() {
        return high52Week;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public String getProductName() {
        return productName;
    }

    public double getLastPrice() {
       return lastPrice;
    }

    /**
     * Returns the same field as getChangeValue. getPriceChangePercent, getHighestPrice and
     * getLowestPrice likewise alias changeRate, highPrice and lowPrice.
     */
    public double getPriceChange() {
        return changeValue;
    }

    public double getPriceChangePercent() {
        return changeRate;
    }

    public Double getPreClosePrice() {
        return preClosePrice;
    }

    public double getHighestPrice() {
        return highPrice;
    }

    public double getLowestPrice() {
        return lowPrice;
    }

    public String getPositionQty() {
        return positionQty;
    }

    public double getUpperLimitPrice() {
        return limitUpPrice ;
    }

    public double getLowerLimitPrice() {
        return limitDownPrice ;
    }

    public double getBidPrice1() {
        return bidPrice1 ;
    }

    public Integer getBidVolume1() {
        return bidQty1;
    }

    public double getAskPrice1() {
        return askPrice1 ;
    }

    public Integer getAskVolume1() {
        return askQty1;
    }

    /**
     * This overload unboxes its argument, so a null lastPrice throws NullPointerException.
     */
    public void setLastPrice(Double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public double getPrePositionQty() {
        return prePositionQty;
    }

    public double getSettlementPrice() {
        // Parses only a non-null string shorter than 10 characters that NumberParser accepts as
        // numeric; anything else yields 0. For example, "3520.5" gives 3520.5, while an
        // 11-character string gives 0 without any parsing.
        if (settlePrice != null && settlePrice.length() < 10
                && NumberParser.isNumeric(settlePrice)) {
            return Double.valueOf(settlePrice);
        } else {
            return 0;
        }
    }

    public double getPreSettlementPrice() {
        return preSettlePrice;
    }

    public long getTotalQty() {
        // totalQty is unboxed here, so it must have been set, because a null field throws
        // NullPointerException. The int is then widened to long.
        return totalQty.intValue();
    }

    public long getTurnover() {
        return turnover;
    }

    public String getTimeStamp() {
        // Formats with millisecond precision; getTimeStampValue returns the raw long instead.
        return DateFormatter.format(timeStamp, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public long getTimeStampValue() {
        return timeStamp;
    }

    @Override
    public String toString() {
        // Gson serializes every instance field but skips statics such as serialVersionUID, and a
        // new Gson is created on each call.
        return new Gson().toJson(this);
    }
}
