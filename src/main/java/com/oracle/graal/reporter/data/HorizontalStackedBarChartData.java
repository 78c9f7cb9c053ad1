package com.oracle.graal.reporter.data;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import jdk.graal.compiler.util.json.JsonBuilder;
import jdk.graal.compiler.util.json.JsonWriter;

/**
 * Data definition for a horizontal stacked bar chart.
 */
public record HorizontalStackedBarChartData(String title, String subtitle, List<BarData> bars) implements ComponentData {
    static final String TITLE_KEY = "title";
    static final String SUBTITLE_KEY = "subtitle";
    static final String BARS_KEY = "bars";

    @Override
    public String toJson() throws IOException {
        StringWriter writer = new StringWriter();
        try (JsonBuilder.ObjectBuilder builder = new JsonWriter(writer).objectBuilder()) {
            builder.append(TITLE_KEY, title);
            builder.append(SUBTITLE_KEY, subtitle);
            try (JsonBuilder.ArrayBuilder barsBuilder = builder.append(BARS_KEY).array()) {
                // Bars are written in list order. No check is made that the values add up to a
                // whole.
                for (BarData bar : bars) {
                    try (JsonBuilder.ObjectBuilder barBuilder = barsBuilder.nextEntry().object()) {
                        bar.toJson(barBuilder);
                    }
                }
            }
        }
        return writer.toString();
    }

    /**
     * Data structure for each bar.
     *
     * <ul>
     * <li><b>value</b>: double that indicates the proportion of this bar from the whole bar.</li>
     * <li><b>label</b>: label of the bar.</li>
     * <li><b>text</b>: text that will be displayed on the bar.</li>
     * <li><b>details</b>: optional string that will be displayed as the tooltip for this bar.</li>
     * <li><b>target</b>: optional target index.</li>
     * </ul>
     */
    public record BarData(double value, String label, String text, String details, Integer target) {
        static final String VALUE_KEY = "value";
        static final String LABEL_KEY = "label";
        static final String TEXT_KEY = "text";
        static final String DETAILS_KEY = "details";
        static final String TARGET_KEY = "target";

        /**
         * Leaves details and target null, so neither key appears in the JSON.
         */
        public BarData(double value, String label, String text) {
            this(value, label, text, null, null);
        }

        /**
         * Title, subtitle, value, label and text are always written, even when null. Details and
         * target are left out when null.
         */
        public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
            builder.append(VALUE_KEY, value);
            builder.append(LABEL_KEY, label);
            builder.append(TEXT_KEY, text);
            if (details != null) {
                builder.append(DETAILS_KEY, details);
            }
            // Integer rather than int, so that a missing target can be left out rather than
            // written as 0.
            if (target != null) {
                builder.append(TARGET_KEY, target);
            }
        }
    }
}
