package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.BreakdownData;
import com.oracle.graal.reporter.data.ComponentData;

import java.util.List;

/**
 * Class name: {@code window.Breakdown}. <br>
 * Displays input that is hierarchically broken down.
 *
 * <p>
 * {@code breakdown.css} - CSS wrapper for layouting the sunburst chart and table. <br>
 * {@code breakdown.js} - Sets the data for the contained components.
 *
 */
public final class Breakdown implements CompositeComponent {

    /**
     * Passed to the JavaScript constructor; the contained chart and table get their data from it
     * in breakdown.js.
     */
    private final BreakdownData data;

    public Breakdown(BreakdownData data) {
        this.data = data;
    }

    @Override
    public String cssResource() {
        return "/css/breakdown.css";
    }

    @Override
    public String jsResource() {
        return "/js/breakdown.js";
    }

    @Override
    public String jsClassName() {
        return "Breakdown";
    }

    @Override
    public ComponentData data() {
        return data;
    }

    /**
     * Fresh data-less instances, used only to collect their CSS and JS resources.
     */
    @Override
    public List<Component> components() {
        /*
         * Assumed order of components in `breakdown.js`. Make sure you update the code over there
         * if you change something here.
         */
        return List.of(new SunburstChart(), new Table());
    }
}
