package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * K line selection callback: a(previous, selected, ...) when a candle is tapped, with the candle
 * before it (null for the first one); a() when the selection is cleared.
 */
public interface ChartValueSelectedListener {

    void a(Entry previous, Entry selected, int dataSetIndex, Highlight highlight);

    void a();
}
