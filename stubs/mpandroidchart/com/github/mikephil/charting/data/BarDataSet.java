// Stand-in for MPAndroidChart's bar data set: keeps its entries, label and look.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> yVals;
    private final String label;
    private int color;
    private int highLightColor;
    private boolean drawValues = true;
    private float barSpacePercent;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    /**
     * The formatter is kept but never called, as nothing here draws values.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
