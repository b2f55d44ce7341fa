/*
 * Opens the chart screen and reads its bar chart's first data set, checking each weekday label
 * against its value and the primary colour. It then draws the laid-out chart into a bitmap and
 * measures each bar's pixel height, to check that the bars are drawn in proportion to their
 * values.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solmerio.cabdriver.activities.ActivityTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The chart screen: four bars over weekday labels. */
public class ChartTest extends AppTest {

    @Test
    public void chartDrawsFourWeekdayBars() {
        ActivityTest screen = start(ActivityTest.class, new Intent());
        BarChart chart = screen.findViewById(R.id.chart);
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry bar = set.getEntryForIndex(i);
            // The x-axis formatter turns each entry's x into its weekday label, giving
            // "label=value " pieces in data-set order.
            labels.append(chart.getXAxis().getValueFormatter().getFormattedValue(bar.getX(), chart.getXAxis()))
                    .append('=').append((int) bar.getY()).append(' ');
        }
        // Data-set order is Mie, Mar, Dom, Sab, though the bars are drawn Mar, Mie, Sab, Dom from
        // left to right.
        assertEquals("Mie=25 Mar=18 Dom=13 Sab=15 ", labels.toString());
        assertEquals(ContextCompat.getColor(screen, R.color.primary), set.getColor());

        // Waits for layout; with zero width the bitmap could not be created.
        await(() -> chart.getWidth() > 0);
        Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(shot));
        // Bars left to right (Tue, Wed, Sat, Sun): the tallest column of each run of bar colour.
        List<Integer> heights = new ArrayList<>();
        int run = 0;
        // x runs one past the last column, where the inner loop is skipped and h stays 0, so a bar
        // touching the right edge still closes its run.
        for (int x = 0; x <= shot.getWidth(); x++) {
            int h = 0;
            for (int y = 0; x < shot.getWidth() && y < shot.getHeight(); y++)
                if (shot.getPixel(x, y) == set.getColor()) h++;
            // A run keeps its tallest column, and the first column without bar colour ends it.
            if (h > 0) run = Math.max(run, h);
            else if (run > 0) {
                heights.add(run);
                run = 0;
            }
        }
        assertEquals(4, heights.size());
        float[] values = {18, 25, 15, 13};
        // The tallest bar (Wed, 25) is heights.get(1), and each bar should be values[i]/25 of it
        // within 2 px. For example, with a 200 px tallest bar, Tue is expected at 18/25*200 = 144.
        for (int i = 0; i < 4; i++)
            assertEquals(values[i] / 25 * heights.get(1), heights.get(i), 2);
    }
}
