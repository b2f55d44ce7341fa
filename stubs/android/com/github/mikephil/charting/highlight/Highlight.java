/*
 * Stand-in for MPAndroidChart's Highlight (the library is not served here): the bar the user
 * tapped, handed to the marker with its entry. It holds nothing, as the marker reads only the entry.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
