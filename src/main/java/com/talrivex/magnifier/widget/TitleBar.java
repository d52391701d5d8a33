/*
 * Builds a reusable title bar from XML. The constructor inflates the bar's layout into itself,
 * picks up the three text views, sets a default background and reads the title attribute. It then
 * wires the back and right taps to the listener fields. The click handlers read those fields on
 * every tap, so listeners and the right button's content can be set or replaced at any time
 * afterwards.
 */
package com.talrivex.magnifier.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * App title bar: a back button, the title (android:title in XML, or setTitle) and an optional
 * right text or icon button. Without a back listener the back button acts as the system back.
 */
public class TitleBar extends RelativeLayout {
    private TextView backView, titleView, rightView;
    private OnBackPressedListener onBackPressedListener;
    private OnButtonsClickListener onButtonsClickListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's children straight into this RelativeLayout, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        backView = (TextView) findViewById(R.id.tv_title_back);
        titleView = (TextView) findViewById(R.id.tv_title_text);
        rightView = (TextView) findViewById(R.id.tv_title_right);
        // Only a bar with no background from XML gets the primary colour; a background set on the
        // tag wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        // Reads android:title from the tag; getText returns null when it is absent, which leaves
        // the title empty. The array must be recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleView.setText(typedArray.getText(0));
        typedArray.recycle();

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back listener replaces the default path entirely. Without one, the host
                // Activity's onBackPressed runs; when the context is not an Activity, the tap does
                // nothing.
                if (onBackPressedListener != null) {
                    onBackPressedListener.onBackPressed(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the right view are dropped until a listener is set.
                if (onButtonsClickListener != null) {
                    onButtonsClickListener.onRightClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    public void setOnButtonsClickListener(OnButtonsClickListener listener) {
        onButtonsClickListener = listener;
    }

    /**
     * The drawable goes in the left slot beside the right view's text. The view is made visible,
     * whatever its visibility in the layout.
     */
    public void setRightDrawable(Drawable drawable) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightText(@StringRes int text, OnButtonsClickListener listener) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
        // Replaces any listener given to setOnButtonsClickListener; the last one set handles taps.
        onButtonsClickListener = listener;
    }

    public void setBackButtonDrawable(Drawable drawable) {
        backView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftTextColor(@ColorRes int color) {
        backView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Its method is empty, so subclasses override onBackPressed. A subclass that leaves it empty
     * still swallows back taps, because the default Activity path no longer runs.
     */
    public abstract static class OnBackPressedListener {
        public void onBackPressed(View v) {
        }
    }

    public interface OnButtonsClickListener {
        void onRightClick(View v);
    }
}
