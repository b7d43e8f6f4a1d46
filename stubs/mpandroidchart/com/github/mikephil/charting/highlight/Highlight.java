// Stand-in for MPAndroidChart's highlight: the selected value's place.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
