/*
 * Static helpers for a screen with a GridView and a phone field: sizing a grid to show every row
 * at once, spacing a phone number while it is typed, and raising the keyboard on a field.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView sizing and input helpers.
 */
public class GridViewHelper {

    /**
     * Sets the grid's height to its rows: rows × cell height, rowSpacing px between rows, plus
     * extra px.
     */
    public static void resizeGrid(GridView grid, int columns, int rowSpacing, int extra) {
        ListAdapter adapter = grid.getAdapter();
        // With no cells the height is left as it is.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Only cell 0 is measured, so every cell is taken to be as tall as the first.
        View cell = adapter.getView(0, null, grid);
        // A spec of 0 is UNSPECIFIED, so the cell reports its natural size.
        cell.measure(0, 0);
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // For 3 rows of 100 px with 10 px spacing and 20 extra: 300 + 20 + 20 = 340 px.
        params.height = rows * cell.getMeasuredHeight() + (rows - 1) * rowSpacing + extra;
        grid.setLayoutParams(params);
    }

    /**
     * Shows the phone number as "138 0013 8000" while it is typed; callers strip the spaces.
     */
    public static void bindPhoneInput(Activity activity, final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces from the previous pass are removed first, so the layout is rebuilt from
                // bare digits on every edit.
                String digits = s.toString().replace(" ", "");
                StringBuilder spaced = new StringBuilder(digits);
                if (digits.length() > 7) {
                    // Inserting at 7 before 3 keeps both indexes on the unshifted digits:
                    // "13800138000" becomes "1380013 8000", then "138 0013 8000".
                    spaced.insert(7, ' ');
                }
                if (digits.length() > 3) {
                    spaced.insert(3, ' ');
                }
                // The rewrite calls this watcher again; that pass finds the text unchanged and
                // stops.
                if (!spaced.toString().equals(s.toString())) {
                    s.replace(0, s.length(), spaced);
                    input.setSelection(input.length());
                }
            }
        });
    }

    public static void showKeyboard(Activity activity, EditText input) {
        input.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
