package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;
import com.oracle.graal.reporter.data.SunburstChartData;

/**
 * Class name: {@code window.SunburstChart}. <br>
 * A sunburst chart created using the D3.js library. <br>
 * Used in breakdown components together with a {@link Table}.
 *
 * <p>
 * {@code sunburst-chart.js} - Sets the data for the chart as well as creates and manages the
 * necessary SVG elements. <br>
 * <i>No CSS resources are used.</i>
 *
 */
public final class SunburstChart implements Component {

    private final SunburstChartData data;

    /**
     * Package-private data-less instance used inside Breakdown purely for resource collection.
     */
    SunburstChart() {
        data = null;
    }

    public SunburstChart(SunburstChartData data) {
        this.data = data;
    }

    @Override
    public String cssResource() {
        return null;
    }

    @Override
    public String jsResource() {
        return "/js/sunburst-chart.js";
    }

    @Override
    public String jsClassName() {
        return "SunburstChart";
    }

    @Override
    public ComponentData data() {
        // Null when built by the package-private constructor.
        return data;
    }
}
