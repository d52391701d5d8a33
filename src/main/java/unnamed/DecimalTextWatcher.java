/*
 * Rewrites the field after every edit as the fixed prefix followed by only the digits and dots of
 * the typed text, with the fraction cut (never rounded) to the allowed count; editText serves only
 * to move the cursor after a rewrite.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the prefix (e.g. "-$") in front of the typed number and cuts the decimals to the given
 * count, e.g. with prefix "$" and 2 decimals "12.345" becomes "$12.34".
 */
public class DecimalTextWatcher implements TextWatcher {
    private final String prefix;
    private final int decimals;
    private final EditText editText;

    public DecimalTextWatcher(String prefix, int decimals, EditText editText) {
        this.prefix = prefix;
        this.decimals = decimals;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String number = NumberParser.extractNumber(text);
        int dot = number.indexOf('.');
        // With 2 decimals, "12.345" has its dot at index 2 and 3 digits after it, so substring(0,
        // 5) gives "12.34".
        if (dot >= 0 && number.length() - dot - 1 > decimals) {
            number = number.substring(0, dot + 1 + decimals);
        }
        // s.replace fires this watcher again; that second pass finds the text already equal and
        // stops, which ends the loop.
        if (!text.equals(prefix + number)) {
            s.replace(0, s.length(), prefix + number);
            editText.setSelection(editText.length());
        }
    }
}
