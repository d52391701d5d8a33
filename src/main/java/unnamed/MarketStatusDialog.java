/*
 * Shows a one-button alert chosen from a product's market status, or nothing.
 */
package unnamed;

import android.content.Context;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.newmodel.ProductMarketStatus;

/**
 * Tells the user that a product cannot be traded now: closed or on holiday, or at rest.
 */
public class MarketStatusDialog {
    private final Context context;

    public MarketStatusDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows nothing while the market trades.
     */
    public void showStatus(ProductMarketStatus status) {
        // A null status is handled like a tradable one.
        if (status == null || !status.shouldShowDialog()) {
            return;
        }
        // Closed and holiday share the close_market text; any other status that asks for a dialog
        // gets reset_market.
        new SimpleAlertDialog.Builder(context)
                .setMessage(status.isClose() || status.isHoliday() ? R.string.close_market : R.string.reset_market)
                .setPositiveButton(R.string.positive, null)
                .create().show();
    }
}
