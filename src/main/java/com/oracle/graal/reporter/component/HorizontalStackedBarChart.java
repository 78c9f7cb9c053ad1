package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;
import com.oracle.graal.reporter.data.HorizontalStackedBarChartData;

/**
 * Class name: {@code window.HorizontalStackedBarChart}. <br>
 * A horizontal stacked bar chart created using the D3.js library.
 *
 * <p>
 * {@code horizontal-stacked-bar-chart.js} - Sets the data for the chart as well as creates and
 * manages the necessary SVG elements. <br>
 * <i>No CSS resources are used.</i>
 *
 */
public final class HorizontalStackedBarChart implements Component {

    /**
     * Its JSON becomes the sole constructor argument of the JavaScript chart.
     */
    private final HorizontalStackedBarChartData data;

    public HorizontalStackedBarChart(HorizontalStackedBarChartData data) {
        this.data = data;
    }

    @Override
    public String cssResource() {
        // Null means no stylesheet; it never matches an entry in the CSS resource list.
        return null;
    }

    @Override
    public String jsResource() {
        return "/js/horizontal-stacked-bar-chart.js";
    }

    @Override
    public String jsClassName() {
        return "HorizontalStackedBarChart";
    }

    @Override
    public ComponentData data() {
        return data;
    }
}
