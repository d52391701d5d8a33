/*
 * A line chart entry, built from a value and x index, that also carries a last price, a volume and
 * a "yyyy-MM-dd HH:mm:ss" timestamp string. Its helpers cut or reparse that timestamp to give the
 * HH:mm part, the year, or a yyyy/MM/dd date.
 */
package com.talrivex.magnifier.model.chart;

import com.github.mikephil.charting.data.Entry;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TrendViewModel extends Entry {

    private float lastPrice;
    private String timeStamp;
    private int volume;

    public TrendViewModel(float val, int xIndex) {
        super(val, xIndex);
    }

    public float getLastPrice() {
        return lastPrice;
    }

    public String getDate() {
        return timeStamp;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Takes characters 11 to 15, the HH:mm part; a shorter timestamp throws
     * StringIndexOutOfBoundsException, since nothing here catches it.
     */
    public String getHhmmDate() {
        return timeStamp.substring(11, 16);
    }

    /**
     * Parses the full timestamp and keeps only the year; a parse failure returns "".
     */
    public String getFormatTimeDayAsyyyy() {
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

    public String getFormatTimeMinAsyyyyMMdd() {
        String time = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // A 16-character "yyyy-MM-dd HH:mm" value gets ":00" appended so the seconds pattern
            // can parse it. The padded value is stored back into timeStamp, so later calls see it
            // already padded.
            if (timeStamp.length() == 16){
                timeStamp = timeStamp + ":00";
            }
            time = sdf.format(sdf1.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public String toString() {
        // The label reads LineChartViewModel, starts its fields with a comma and leaves out
        // volume.
        return "LineChartViewModel{" +
                ", lastPrice=" + lastPrice +
                ", date='" + timeStamp + '\'' +
                '}';
    }
}
