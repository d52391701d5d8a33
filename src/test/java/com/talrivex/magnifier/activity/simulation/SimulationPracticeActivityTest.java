/*
 * Tests the practice screen, where trading is paid with a score balance instead of cash. It covers
 * claiming score, buying a product from its grid and paying with score, a refused claim, and the
 * product pages split by kind. Each change the screens show is confirmed by reading the user's
 * score straight from the server's store.
 */
package com.talrivex.magnifier.activity.simulation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.order.NewOrderConfigureActivity;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.adapter.NewProductAdapter;
import com.talrivex.magnifier.adapter.ProductPagerAdapter;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Store;
import standin.WebApi;
import unnamed.CacheManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SimulationPracticeActivityTest extends AppHarness {

    @Test
    public void practiceTrading() throws Exception {
        login("13900001101", "abc123");
        Store.User user = server().store.userByTele("13900001101");
        // The tab extra 3 opens MainActivity on the tab that holds the practice entry.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 3));
        click(main, R.id.simulated_exercise);
        final SimulationPracticeActivity practice = follow(main, SimulationPracticeActivity.class);
        // A new user starts with 100000 score and three claims.
        waitFor("score", () -> text(practice.getWindow().getDecorView(), R.id.simulation_money).equals("100000.00"));
        waitFor("claims", () -> text(practice.getWindow().getDecorView(), R.id.simulated_remind).equals("剩余领取次数3次"));

        Thread.sleep(500);
        click(practice, R.id.obtain_gold);
        // One claim adds 100000 and uses up one of the three.
        waitFor("claimed score", () -> text(practice.getWindow().getDecorView(), R.id.simulation_money).equals("200000.00"));
        waitFor("claims left", () -> text(practice.getWindow().getDecorView(), R.id.simulated_remind).equals("剩余领取次数2次"));
        assertEquals(200000, user.scoreAmt, 0);

        final RecyclerView grid = (RecyclerView) practice.findViewById(R.id.product_view);
        waitFor("products", () -> grid.getChildCount() > 0);
        Thread.sleep(500);
        grid.getChildAt(0).performClick();
        Intent quote = shadowOf(practice).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
        Product product = (Product) quote.getSerializableExtra("productCode");
        // The grid passes the product under the extra named productCode, with fund type 1.
        assertEquals(1, product.getFundType());

        // buying it there is paid with score: IF's margin 300 + stop-loss 900, fee 45
        final QuotationActivity quotes = launch(QuotationActivity.class, quote);
        // The quote screen shows the score balance, so the order placed below is paid from it.
        waitFor("balance", () -> "200000.0".equals(text(quotes.getWindow().getDecorView(), R.id.income_balance)));
        Thread.sleep(500);
        click(quotes, R.id.buy_long);
        final Intent[] order = new Intent[1];
        // The started intent is caught in a one-element array, because the lambda can only assign
        // through a final reference.
        waitFor("order screen", () -> (order[0] = shadowOf(quotes).getNextStartedActivity()) != null);
        final NewOrderConfigureActivity screen = launch(NewOrderConfigureActivity.class, order[0]);
        waitFor("quote", () -> text(screen.getWindow().getDecorView(), R.id.last_price).startsWith("最新价"));
        click(screen, R.id.comfirm);
        waitFor("申报成功", () -> screen.isFinishing());
        // 200000 - (300 + 900 + 45) = 198755: the margin, the stop-loss and the fee all come out
        // of the score.
        assertEquals(198755, user.scoreAmt, 0.001);
    }

    /** Logged out a claim gives the code's own message; with no claims left, the server's. */
    @Test
    public void claimRefused() throws Exception {
        SimulationPracticeActivity practice = launch(SimulationPracticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SimulationPracticeActivity.class));
        Thread.sleep(500);
        click(practice, R.id.obtain_gold);
        assertEquals("当前帐号未登录", toast());
        login("13900001102", "abc123");
        Store.User user = server().store.userByTele("13900001102");
        // With the user's claims set to 0 on the server, the next claim is refused there and the
        // score stays at 100000.
        WebApi.claims.put(user.userId, 0);
        Thread.sleep(500);
        click(practice, R.id.obtain_gold);
        waitFor("refusal", () -> "领取次数已用完".equals(toast()));
        assertEquals(100000, user.scoreAmt, 0);
    }

    /** Each tab shows its kind (futures, international, domestic), the others keep theirs. */
    @Test
    public void productPagesByKind() throws Exception {
        // the list kept from the last visit lacks a product that the server now has
        List<?> served = (List<?>) ((Map<?, ?>) server().call("/lt-interface/api/product/getProductList", new HashMap<>())).get("data");
        // Only the first 5 of the served products are cached, so a page showing 6 proves that the
        // server's list replaced the cached one.
        CacheManager.getInstance().put("product_cache_cash", served.subList(0, 5));
        SimulationPracticeActivity practice = launch(SimulationPracticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SimulationPracticeActivity.class));
        waitFor("products", () -> grid(practice, 0).getAdapter() != null && grid(practice, 0).getAdapter().getItemCount() == 6);
        click(practice, R.id.stock_index);
        // Kinds overlap: IF is on both the stock-index and domestic pages, and HSI on both the
        // stock-index and international pages.
        assertEquals("IF,HSI", codes(practice, 1));
        click(practice, R.id.product_international);
        assertEquals("HSI,CL,GC", codes(practice, 2));
        click(practice, R.id.product_domestic);
        assertEquals("IF,RB,AG", codes(practice, 3));
        // Page 0 lists every product, and page 1 still holds its own after the other tabs loaded,
        // so filling one tab leaves the others as they were.
        assertEquals("IF,HSI,CL,GC,RB,AG", codes(practice, 0));
        assertEquals("IF,HSI", codes(practice, 1));
        // a page whose view is made anew, as a pager does off screen and back, shows its kind again
        Fragment page = ((ProductPagerAdapter) ((ViewPager) practice.findViewById(R.id.simulation_product)).getAdapter()).getItem(2);
        // Detaching and then attaching rebuilds the fragment's view; the click that follows must
        // fill that new view with the same kind.
        practice.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        practice.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        click(practice, R.id.product_international);
        assertEquals("HSI,CL,GC", codes(practice, 2));
    }

    private static RecyclerView grid(SimulationPracticeActivity practice, int page) {
        ViewPager pager = (ViewPager) practice.findViewById(R.id.simulation_product);
        // Each page's grid is found in the view of the fragment the pager adapter returns for that
        // index, so the page must already have created its view.
        return (RecyclerView) ((ProductPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.product_view);
    }

    private static String codes(SimulationPracticeActivity practice, int page) {
        NewProductAdapter adapter = (NewProductAdapter) grid(practice, page).getAdapter();
        StringBuilder codes = new StringBuilder();
        // Codes are joined by commas in the adapter's order, which is the order the grid shows.
        for (Product p : adapter.getData()) {
            codes.append(codes.length() > 0 ? "," : "").append(p.getProductCode());
        }
        return codes.toString();
    }
}
