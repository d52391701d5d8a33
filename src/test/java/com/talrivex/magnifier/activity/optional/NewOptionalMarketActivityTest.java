package com.talrivex.magnifier.activity.optional;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.HallApi;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NewOptionalMarketActivityTest extends AppHarness {
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The view under the list whose text (at id) is the given one, or null. */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(id) != null && text.equals(text(child, id))) {
                return child;
            }
        }
        return null;
    }

    private static CheckBox attention(NewOptionalMarketActivity screen, String code) throws Exception {
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        waitFor(code, () -> row(list, R.id.product_code, code) != null);
        return row(list, R.id.product_code, code).findViewById(R.id.attention_status);
    }

    /** The user's watchlist as the server holds it. */
    private static String held() throws Exception {
        return String.valueOf(HallApi.attention.get(server().store.userByToken(UserSession.getInstance().getToken()).userId));
    }

    @Test
    public void watchlist() throws Exception {
        login("13900000530", "secret1");
        MainActivity main = open(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before
        }
        click(main, R.id.more);
        NewOptionalMarketActivity screen = follow(main, NewOptionalMarketActivity.class);
        // the first kind's products (every product), under their plates
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getChildCount() == 8);
        assertEquals("国际期货", text(list.getChildAt(0), R.id.product_title));
        assertEquals("恒指", text(list.getChildAt(1), R.id.product_name));
        assertEquals("美黄金", text(list.getChildAt(3), R.id.product_name));
        assertEquals("国内期货", text(list.getChildAt(4), R.id.product_title));
        assertEquals("沪银", text(list.getChildAt(7), R.id.product_name));

        attention(screen, "HSI").performClick();
        waitFor("the add", () -> "添加自选成功".equals(toast()));
        attention(screen, "CL").performClick();
        waitFor("the second add", () -> held().contains("CL"));
        assertEquals("[HSI, CL]", held());

        NewOptionalMarketActivity again = open(NewOptionalMarketActivity.class);
        waitFor("the favourites shown", () -> attention(again, "HSI").isChecked() && attention(again, "CL").isChecked());
        attention(again, "HSI").performClick();
        waitFor("the removal", () -> !held().contains("HSI"));
        assertFalse(attention(again, "HSI").isChecked());

        // a tap on a product opens its quote screen
        idle(550);
        ((View) attention(again, "CL").getParent()).performClick();
        waitFor("the quote screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CL", ((Product) next.getSerializableExtra("product")).getProductCode());
    }

    @Test
    public void optionalEdit() throws Exception {
        login("13900000531", "secret1");
        for (String code : Arrays.asList("HSI", "IF")) {
            attention(open(NewOptionalMarketActivity.class), code).performClick();
            waitFor(code, () -> held().contains(code));
        }
        OptionalEditActivity edit = open(OptionalEditActivity.class);
        ViewGroup list = edit.findViewById(R.id.optional_list);
        waitFor("the list", () -> list.getChildCount() == 2);
        assertEquals("恒指", text(list.getChildAt(0), R.id.tv_name));
        click(edit, R.id.btn_all);
        assertEquals("删除（2）", text(list.getRootView(), R.id.btn_delete));
        list.getChildAt(0).performClick();
        assertEquals("删除（1）", text(list.getRootView(), R.id.btn_delete));
        click(edit, R.id.btn_delete);
        waitFor("the delete", () -> "[HSI]".equals(held()));
        waitFor("the row gone", () -> list.getChildCount() == 1);
    }

    @Test
    public void optionalMarket() throws Exception {
        OptionalMarketActivity market = open(OptionalMarketActivity.class);
        waitFor("the first kind's quotes", () -> {
            View root = market.getWindow().getDecorView();
            View cell = row((ViewGroup) root.findViewById(R.id.product_view), R.id.product_name, "恒指");
            return cell != null && !"--".equals(text(cell, R.id.last_price));
        });
        assertEquals(6, ((ViewGroup) market.findViewById(R.id.product_view)).getChildCount());
    }
}
