/*
 * Holds a notice: id, title, content, an integer invalidType, and modify and create times stored
 * as longs. getTimeShow formats modifyDate through DateFormatter with the pattern "yyyy-MM-dd
 * HH:mm". dummyList builds sample notices.
 */
package com.talrivex.magnifier.model.account;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatter;

public class SysNotice {
    public String id;//ID
    public String title;//标题
    public String content;//内容
    public int invalidType;//是否失效类型
    public long modifyDate;
    public long createDate;


    public String getTimeShow() {
        return DateFormatter.format(modifyDate,"yyyy-MM-dd HH:mm");
    }

    /**
     * Builds two notices that set only title and content, so id is null and modifyDate stays 0.
     */
    public static List<SysNotice> dummyList() {
        ArrayList<SysNotice> list = new ArrayList<>();
        for (int i = 0; i <2; i++) {
            SysNotice sysNotice = new SysNotice();
            sysNotice.title = "恒指更换合约公告";
            sysNotice.content = "恒指更换合约公告";
            list.add(sysNotice);
        }
        return list;
    }
}
