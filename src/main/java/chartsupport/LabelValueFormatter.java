/*
 * Formats chart values as text with Locale.US, so the decimal separator is a dot whatever the
 * default locale, rounding to one decimal and appending the label as given.
 */
package chartsupport;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/** Formats a value with one decimal followed by a fixed label, e.g. "72.5kg". */
public class LabelValueFormatter extends ValueFormatter {

    private final String label;

    public LabelValueFormatter(String label) {
        this.label = label;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f", value) + label;
    }
}
