/*
 * Serializes a breakdown component as one JSON object string. The object holds a name, tooltip and
 * table name, an array of breakdown types, an optional types tooltip, an array of sunburst charts,
 * an array of table value kinds, and a default index. toJson opens a single object builder on a
 * StringWriter. It passes nested builders to BreakdownType.toJson and SunburstChartData.toJson,
 * which fill the entry they are given. Expert types add a flag after the base fields.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import jdk.graal.compiler.util.json.JsonBuilder;
import jdk.graal.compiler.util.json.JsonWriter;

/**
 * defaultIndex is written exactly as given; nothing here compares it with the sizes of types or
 * data.
 */
public record BreakdownData(String name, String tooltip, String tableName, List<BreakdownType> types, String typesTooltip, List<SunburstChartData> data, List<String> tableValueKinds, int defaultIndex) implements ComponentData {
    static final String NAME_KEY = "name";
    static final String TOOLTIP_KEY = "tooltip";
    static final String TABLE_NAME_KEY = "tableName";
    static final String TYPES_KEY = "types";
    static final String TYPES_TOOLTIP_KEY = "typesTooltip";
    static final String DATA_KEY = "data";
    static final String TABLE_VALUE_KINDS_KEY = "tableValueKinds";
    static final String DEFAULT_INDEX_KEY = "defaultIndex";

    @Override
    public String toJson() throws IOException {
        StringWriter writer = new StringWriter();
        // The builder is closed by try-with-resources before writer.toString() is read, so the
        // returned string holds the finished object.
        try (JsonBuilder.ObjectBuilder builder = new JsonWriter(writer).objectBuilder()) {
            builder.append(NAME_KEY, name);
            // A null tooltip leaves the key out entirely, while name and tableName are always
            // appended.
            if (tooltip != null) {
                builder.append(TOOLTIP_KEY, tooltip);
            }
            builder.append(TABLE_NAME_KEY, tableName);
            // Each type gets its own nested object, closed before the next entry opens, so the
            // array keeps list order.
            try (JsonBuilder.ArrayBuilder typesBuilder = builder.append(TYPES_KEY).array()) {
                for (BreakdownType type : types) {
                    try (JsonBuilder.ObjectBuilder typeBuilder = typesBuilder.nextEntry().object()) {
                        type.toJson(typeBuilder);
                    }
                }
            }
            // The `typesTooltip` field is optional.
            if (typesTooltip != null) {
                builder.append(TYPES_TOOLTIP_KEY, typesTooltip);
            }
            try (JsonBuilder.ArrayBuilder dataBuilder = builder.append(DATA_KEY).array()) {
                for (SunburstChartData chartData : data()) {
                    try (JsonBuilder.ObjectBuilder chartDataBuilder = dataBuilder.nextEntry().object()) {
                        chartData.toJson(chartDataBuilder);
                    }
                }
            }
            try (JsonBuilder.ArrayBuilder tableValueKindsBuilder = builder.append(TABLE_VALUE_KINDS_KEY).array()) {
                for (String tableValueKind : tableValueKinds) {
                    tableValueKindsBuilder.nextEntry().value(tableValueKind);
                }
            }
            builder.append(DEFAULT_INDEX_KEY, defaultIndex);
        }
        return writer.toString();
    }

    public static class BreakdownType {
        static final String NAME_KEY = "name";
        static final String TOOLTIP_KEY = "tooltip";

        private final String name;
        private final String tooltip;

        public BreakdownType(String name, String tooltip) {
            this.name = name;
            this.tooltip = tooltip;
        }

        /**
         * Writes into an object that the caller opened and will close.
         */
        public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
            builder.append(NAME_KEY, name);
            if (tooltip != null) {
                builder.append(TOOLTIP_KEY, tooltip);
            }
        }
    }

    public final static class ExpertBreakdownType extends BreakdownType implements ExpertFeature {
        public ExpertBreakdownType(String name, String tooltip) {
            super(name, tooltip);
        }

        @Override
        public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
            // Base fields come first, then the expert flag goes into the same object.
            super.toJson(builder);
            markAsExpertFeature(builder);
        }
    }
}
