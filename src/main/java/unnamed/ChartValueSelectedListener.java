/*
 * Callback for K line selection that passes the tapped entry together with the one before it, so
 * the receiver can compare the two.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * K line selection callback: onValueSelected(previous, selected, ...) when a candle is tapped, with the candle
 * before it (null for the first one); onNothingSelected() when the selection is cleared.
 */
public interface ChartValueSelectedListener {

    void onValueSelected(Entry previous, Entry selected, int dataSetIndex, Highlight highlight);

    void onNothingSelected();
}
