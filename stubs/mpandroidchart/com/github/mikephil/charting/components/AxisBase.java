// Stand-in for MPAndroidChart's axis: keeps its line and grid settings.
package com.github.mikephil.charting.components;

/**
 * Unlike MPAndroidChart, these are stored but never read.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int gridColor;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }
}
