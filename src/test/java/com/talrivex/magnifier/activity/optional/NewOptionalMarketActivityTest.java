/*
 * Covers the watchlist. NewOptionalMarketActivity lists products under their plates, each with a
 * check box that adds the product to or removes it from the user's watchlist on the server.
 * OptionalEditActivity deletes selected products in bulk, and OptionalMarketActivity shows quotes
 * per product kind in tabs and pages. row and attention find a product's row by its code text,
 * held reads the server's copy through the session token, and answered records finished request
 * URLs so that a refused delete, which shows no toast, can still be awaited.
 */
package com.talrivex.magnifier.activity.optional;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.volley.RequestQueue;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.adapter.ProductPagerAdapter;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.HallApi;
import unnamed.ExposureTracker;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NewOptionalMarketActivityTest extends AppHarness {
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The view under the list whose text (at id) is the given one, or null. */
    private static View row(ViewGroup list, int id, String text) {
        // Only direct children are scanned, so a row must be laid out to be found; a null list
        // gives null instead of an error.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Plate header rows have no view at the given id, and the null check skips them before
            // any text is read.
            if (child.findViewById(id) != null && text.equals(text(child, id))) {
                return child;
            }
        }
        return null;
    }

    private static CheckBox attention(NewOptionalMarketActivity screen, String code) throws Exception {
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        // Rows are bound after the product request returns, so the code is awaited before its box
        // is taken.
        waitFor(code, () -> row(list, R.id.product_code, code) != null);
        return row(list, R.id.product_code, code).findViewById(R.id.attention_status);
    }

    /** The user's watchlist as the server holds it. */
    private static String held() throws Exception {
        // The user is found by the current session token, and String.valueOf turns the watchlist
        // into text such as [HSI, CL].
        return String.valueOf(HallApi.attention.get(server().store.userByToken(UserSession.getInstance().getToken()).userId));
    }

    /** The URLs of the app's requests answered from now on, answers that show nothing included. */
    private static List<String> answered() throws Exception {
        // The request queue is a static field of ExposureTracker read by reflection, so the
        // listener added to it sees every request the app sends through that queue.
        Field queue = ExposureTracker.class.getDeclaredField("queue");
        queue.setAccessible(true);
        // A copy-on-write list lets the listener add URLs while a wait is reading the list.
        List<String> urls = new CopyOnWriteArrayList<>();
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** Taps delete with a token the server no longer knows: the refusal is not told as a deletion. */
    private static void refusedDelete(View delete) throws Exception {
        String token = UserSession.getInstance().getToken();
        // A token the server does not know makes the delete fail, while the session itself stays
        // in place for the tap.
        UserSession.getInstance().setToken("stale");
        // Clearing toasts first means the null check below shows that this delete put up none.
        ShadowToast.reset();
        List<String> answered = answered();
        delete.performClick();
        // The wait ends on the delete request's answer, because a refusal leaves nothing on screen
        // to wait for.
        waitFor("the refusal", () -> answered.toString().contains("deleteAttention"));
        assertNull(toast());
        // The real token goes back so that later server reads and taps use it.
        UserSession.getInstance().setToken(token);
    }

    @Test
    public void watchlist() throws Exception {
        login("13900000530", "secret1");
        MainActivity main = open(MainActivity.class);
        // Each call pops one earlier intent until none is left, so follow finds the new screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before
        }
        click(main, R.id.more);
        NewOptionalMarketActivity screen = follow(main, NewOptionalMarketActivity.class);
        // the first kind's products (every product), under their plates
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        // Eight rows: two plate headers at 0 and 4, each followed by three products.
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
        // The server keeps codes in the order they were added.
        assertEquals("[HSI, CL]", held());

        NewOptionalMarketActivity again = open(NewOptionalMarketActivity.class);
        // A fresh screen must show both codes checked, as read from the server.
        waitFor("the favourites shown", () -> attention(again, "HSI").isChecked() && attention(again, "CL").isChecked());
        attention(again, "HSI").performClick();
        waitFor("the removal", () -> !held().contains("HSI") && "删除自选成功".equals(toast()));
        assertFalse(attention(again, "HSI").isChecked());
        refusedDelete(attention(again, "CL"));
        // After the refused delete the server still holds CL.
        assertEquals("[CL]", held());

        // a tap on a product opens its quote screen
        idle(550);
        ((View) attention(again, "CL").getParent()).performClick();
        waitFor("the quote screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The product reaches the quote screen as a serializable extra.
        assertEquals("CL", ((Product) next.getSerializableExtra("product")).getProductCode());
    }

    @Test
    public void optionalEdit() throws Exception {
        login("13900000531", "secret1");
        for (String code : Arrays.asList("HSI", "IF")) {
            // Each code is added from a fresh screen, and the wait makes the server hold it before
            // the next one is added.
            attention(open(NewOptionalMarketActivity.class), code).performClick();
            waitFor(code, () -> held().contains(code));
        }
        OptionalEditActivity edit = open(OptionalEditActivity.class);
        ViewGroup list = edit.findViewById(R.id.optional_list);
        waitFor("the list", () -> list.getChildCount() == 2);
        assertEquals("恒指", text(list.getChildAt(0), R.id.tv_name));
        click(edit, R.id.btn_all);
        // Select all marks both rows, and the delete button shows the count.
        assertEquals("删除（2）", text(list.getRootView(), R.id.btn_delete));
        list.getChildAt(0).performClick();
        // Tapping a selected row unselects it, so HSI drops out and only IF is deleted.
        assertEquals("删除（1）", text(list.getRootView(), R.id.btn_delete));
        click(edit, R.id.btn_delete);
        waitFor("the delete", () -> "[HSI]".equals(held()));
        waitFor("the row gone", () -> list.getChildCount() == 1);
        click(edit, R.id.btn_all);
        refusedDelete(edit.findViewById(R.id.btn_delete));
        // The refused delete leaves the row in place.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void optionalMarket() throws Exception {
        OptionalMarketActivity market = open(OptionalMarketActivity.class);
        waitFor("the first kind's quotes", () -> {
            View root = market.getWindow().getDecorView();
            View cell = row((ViewGroup) root.findViewById(R.id.product_view), R.id.product_name, "恒指");
            // A cell shows -- until its quote arrives, so the wait ends on the first real price.
            return cell != null && !"--".equals(text(cell, R.id.last_price));
        });
        assertEquals(6, ((ViewGroup) market.findViewById(R.id.product_view)).getChildCount());
        // every kind has its tab and its page
        ViewGroup tabs = market.findViewById(R.id.mRadioGroup_content);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Four kinds give four tabs.
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        // The third page's list is taken from the pager adapter's fragment, because that page is
        // not the one first on screen.
        ViewGroup page = ((ProductPagerAdapter) ((ViewPager) market.findViewById(R.id.mViewPager)).getAdapter()).getItem(2).getView().findViewById(R.id.product_view);
        waitFor("国际商品", () -> page.getChildCount() == 2 && "美黄金".equals(text(page.getChildAt(1), R.id.product_name)));
    }
}
