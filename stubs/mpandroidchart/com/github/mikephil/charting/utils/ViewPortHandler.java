// Stand-in for MPAndroidChart's view port handler: the chart here draws nothing, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
