/*
 * Shows a mixed list of news items and calendar items, each stored as one "#"-separated string in
 * MultipleInfo. Type 1 uses the advisory layout and shows a time and a text. Type 2 uses the
 * calendar layout: it fills in time, product tag, title and three values, sets a rating and
 * colours the tag from its text.
 */
package com.talrivex.magnifier.adapter;

import android.support.annotation.Nullable;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.news.MultipleInfo;

import java.util.List;

public class NewsBroadCastAdapter extends BaseMultiItemQuickAdapter<MultipleInfo, BaseViewHolder> {

    public NewsBroadCastAdapter(@Nullable List<MultipleInfo> data) {
        super(data);
        addItemType(1, R.layout.new_advisory_layout);
        addItemType(2, R.layout.item_calendar_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleInfo item) {
        String source = item.getData();
        // The -1 limit keeps trailing empty fields, so "a#b##" gives four fields and the indexes
        // stay aligned with the source even when the last fields are empty.
        String[] splits = source.split("#", -1);
        switch (item.getItemType()) {
            case 1:
                // Fields 2 and 3 hold the time and the content text.
                helper.setText(R.id.news_content_time, splits[2] != null ? splits[2] : "")
                        .setText(R.id.news_content_tv, splits[3] != null ? splits[3] : "");
                break;
            case 2:
                // Field 8 is the time, 7 the product tag and 2 the title. Fields 3 to 5 are the
                // former, expected and current values, each shown as "- -" when empty.
                helper.setText(R.id.calendar_time, splits[8] != null ? splits[8] : "")
                        .setText(R.id.finance_product, splits[7] != null ? splits[7] : "")
                        .setText(R.id.calendar_title, splits[2] != null ? splits[2] : "")
                        .setText(R.id.former_value, !splits[3].isEmpty() ? splits[3] : "- -")
                        .setText(R.id.expected, !splits[4].isEmpty() ? splits[4] : "- -")
                        .setText(R.id.current_value, !splits[5].isEmpty() ? splits[5] : "- -");
                RatingBar ratingBar = helper.getView(R.id.ratingbar);
                // Field 6 is parsed as an integer rating; a non-numeric value makes parseInt
                // throw.
                ratingBar.setRating(Integer.parseInt(splits[6]));
                // A tag containing "利空" gets green styling, one containing "利多" gets red, and
                // anything else gets gold. "利空" is checked first when both appear.
                if (splits[7].contains("利空")) {
                    helper.setTextColor(R.id.finance_product, mContext.getResources().getColor(R.color.green_color_text));
                    helper.getView(R.id.finance_product).setBackgroundResource(R.drawable.bg_green_frame);
                } else if (splits[7].contains("利多")) {
                    helper.setTextColor(R.id.finance_product, mContext.getResources().getColor(R.color.red_color_text));
                    helper.getView(R.id.finance_product).setBackgroundResource(R.drawable.bg_red_frame);
                } else {
                    helper.setTextColor(R.id.finance_product,mContext.getResources().getColor(R.color.color_gold));
                    helper.getView(R.id.finance_product).setBackgroundResource(R.drawable.bg_gold_frame);
                }
                break;
        }
    }
}
