/*
 * Inflates a fixed row layout into itself, then fills the title and content from the two platform
 * attributes set in XML; afterwards only the content can be read or replaced.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * A row of the About screen: android:title on the left and android:summary, its content (an
 * account name, a number), on the right.
 */
public class AboutItem extends LinearLayout {
    /**
     * The getText indices 0 and 1 below follow the order of this array.
     */
    private static final int[] ATTRS = {android.R.attr.title, android.R.attr.summary};
    private TextView contentView;

    public AboutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.background_main2);
        // 14 dp in pixels, truncated; at density 2.0 that is 28 px on every side.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // attachToRoot true puts the layout's views directly under this row, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_about_item, this, true);
        contentView = (TextView) findViewById(R.id.tv_about_content);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        ((TextView) findViewById(R.id.tv_about_title)).setText(typedArray.getText(0));
        contentView.setText(typedArray.getText(1));
        // Recycled only after both values are read; the array must not be touched after this.
        typedArray.recycle();
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }
}
