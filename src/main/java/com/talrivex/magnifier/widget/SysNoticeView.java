/*
 * Builds a notice card in code: it inflates a fixed layout, caches its three text views and fills
 * them from a SysNotice on each setSysNoticeData call, so one view can be rebound to another
 * notice.
 */
package com.talrivex.magnifier.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.account.SysNotice;

/**
 * One platform notice: title, time and content.
 */
public class SysNoticeView extends LinearLayout {
    private TextView titleView, timeView, contentView;

    public SysNoticeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp in pixels, 24 px at density 2.0; the bottom gets none.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_sys_notice, this, true);
        titleView = (TextView) findViewById(R.id.tv_notice_title);
        timeView = (TextView) findViewById(R.id.tv_notice_time);
        contentView = (TextView) findViewById(R.id.tv_notice_content);
    }

    public void setSysNoticeData(SysNotice notice) {
        titleView.setText(notice.title);
        // The time text comes from getTimeShow, while title and content are read from public
        // fields as stored.
        timeView.setText(notice.getTimeShow());
        contentView.setText(notice.content);
    }
}
