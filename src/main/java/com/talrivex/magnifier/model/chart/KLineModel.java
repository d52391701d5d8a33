/*
 * A chart candle entry that also carries public price fields, volume, a product name, a type and a
 * timestamp string in "yyyy-MM-dd HH:mm:ss" form. The constructor writes the prices into both the
 * base candle and the public fields. setModel copies the fields back after an index change.
 * getFormatTime picks a minute or day label by type and stores it in showTime, which isSameTime
 * later compares against.
 */
package com.talrivex.magnifier.model.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.DateFormatter;

public class KLineModel extends CandleEntry {

    /**
     * 时间
     */
    private String timeStamp;
    /**
     * These public copies are not seen by the base candle until setModel runs; setClosePrice
     * updates both at once.
     */
    public float highPrice;

    public float lowPrice;

    public float closePrice;

    public float openPrice;

    public int volume;

    public int totalQty;

    public String productName;

    public int type;

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Written only by getFormatTime, so isSameTime expects getFormatTime to have been called on
     * this model first.
     */
    private String showTime;

    public KLineModel(int xIndex, float shadowH, float shadowL, float open, float close) {
        super(xIndex, shadowH, shadowL, open, close);
        highPrice = shadowH;
        lowPrice = shadowL;
        openPrice = open;
        closePrice = close;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Takes characters 11 to 15, the HH:mm part of the timestamp; a shorter string prints the
     * exception and returns "".
     */
    public String getFormatTimeMin() {
        String time = "";
        try {
            time = timeStamp.substring(11, 16);
        } catch (StringIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        return time;
    }

    /**
     * Parses the full timestamp and reformats it as yyyy/MM/dd; if parsing fails the result is "".
     */
    public String getFormatTimeAsyyyyMMdd() {
        String time = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            time = sdf.format(sdf1.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public String getFormatTimeAsyyyy() {
        String time = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        try {
            time = sdf.format(sdf1.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public String getFormatTimeAsyyyyHHmmSS() {
        String time = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            time = sdf.format(sdf1.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Takes characters 5 to 9, the MM-dd part; a shorter string gives "".
     */
    public String getFormatTimeDay() {
        String time = "";
        try {
            time = timeStamp.substring(5, 10);
        } catch (StringIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        return time;
    }

    /**
     * Sets a new x index and pushes the four public prices back into the base candle.
     */
    public void setModel(int i) {
        setXIndex(i);
        setClose(closePrice);
        setOpen(openPrice);
        setHigh(highPrice);
        setLow(lowPrice);
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
        setClose(closePrice);
    }

    //获取用于展示的时间(传入时间或按类型从时间戳获取)
    public String getFormatTime(Long time) {
        // Types 1, 5, 15, 30 and 60 give an HH:mm label, while 1440, 7200 and 31680 give MM-dd.
        // For any other type showTime is left unchanged and its previous value is returned, null
        // on first use.
        switch (type) {
            case 1:
            case 5:
            case 15:
            case 30:
            case 60:
                if (time != null) {
                    //若传入了时间,则用传入的时间进行格式化
                    showTime = DateFormatter.format(time, "HH:mm");
                } else {
                    showTime = getFormatTimeMin();
                }
                break;
            case 1440:
            case 7200:
            case 31680:
                if (time != null) {
                    showTime = DateFormatter.format(time, "MM-dd");
                } else {
                    showTime = getFormatTimeDay();
                }
                break;
        }
        return showTime;
    }

    //按类型比较给定模型的时间是否与展示时间相同
    public boolean isSameTime(KLineModel model) {
        boolean isSame = false;
        switch (type) {
            case 1:
            case 5:
            case 15:
            case 30:
            case 60:
                isSame = model.getFormatTimeMin().equals(showTime);
                break;
            case 1440:
            case 7200:
                isSame = model.getFormatTimeDay().equals(showTime);
                break;
            case 31680:
                isSame = model.getFormatTimeDay().substring(0, 2).equals(showTime.substring(0, 2));
                break;
        }
        return isSame;
    }

    @Override
    public String toString() {
        // Serializes the whole object, base entry fields included, to JSON with Gson.
        return new Gson().toJson(this);
    }

}
