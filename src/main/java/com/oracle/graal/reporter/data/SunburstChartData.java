/*
 * Models a sunburst chart as a mutable tree of labeled arcs plus a limit, serialized as a data
 * object holding the root arc followed by the limit. Callers build the tree by looking up or
 * creating child arcs by label and accumulating integer values with addValue. They can also attach
 * a payload that writes its own nested object. The package-private toJson(builder) lets
 * BreakdownData embed a chart in an array entry, while the public toJson wraps the same fields in
 * a standalone object.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import jdk.graal.compiler.util.json.JsonBuilder;
import jdk.graal.compiler.util.json.JsonWriter;

/**
 * Data definition for a sunburst chart.
 *
 */
public record SunburstChartData(ArcData rootArc, double limit) implements ComponentData {

    private static final String DATA_KEY = "data";
    private static final String LIMIT_KEY = "limit";

    /**
     * Used when no limit is given, and emitted as the limit field.
     */
    private static final double DEFAULT_LIMIT = 0.005;

    public SunburstChartData(ArcData rootArc) {
        this(rootArc, DEFAULT_LIMIT);
    }

    @Override
    public String toJson() throws IOException {
        StringWriter writer = new StringWriter();
        try (JsonBuilder.ObjectBuilder builder = new JsonWriter(writer).objectBuilder()) {
            // Delegating keeps the standalone and embedded forms identical.
            toJson(builder);
        }
        return writer.toString();
    }

    void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
        try (JsonBuilder.ObjectBuilder dataBuilder = builder.append(DATA_KEY).object()) {
            rootArc.toJson(dataBuilder);
        }
        builder.append(LIMIT_KEY, limit);
    }

    /**
     * Data structure for an arc in a sunburst chart.
     *
     * <ul>
     * <li><b>label</b>: label of the arc.</li>
     * <li><b>value</b>: amount associated with the arc.</li>
     * <li><b>children</b>: list of child arcs.</li>
     * <li><b>payload</b>: optional payload of this arc to be further visualized.</li>
     * </ul>
     *
     * Children are keyed by label, so putting a second child with an existing label replaces the
     * first child.
     *
     */
    public static class ArcData {
        private static final String LABEL_KEY = "label";
        private static final String VALUE_KEY = "value";
        private static final String CHILDREN_KEY = "children";
        private static final String PAYLOAD_KEY = "payload";

        private final String label;
        /**
         * Changes only through addValue and is not derived from children, so a parent's value is
         * whatever callers added to it.
         */
        private int value;
        private final Map<String, ArcData> children;
        private ArcPayload payload;

        public ArcData(String label) {
            this.label = label;
            this.value = 0;
            // HashMap keeps no order, so the JSON children array comes out in unspecified order.
            this.children = new HashMap<>();
            this.payload = null;
        }

        /**
         * Adds to the running total, so calls with 3 and then 4 leave value at 7; int arithmetic
         * wraps on overflow.
         */
        public void addValue(int newValue) {
            this.value += newValue;
        }

        public boolean containsChildArc(String childLabel) {
            return children.containsKey(childLabel);
        }

        /**
         * Returns null when no child has this label; containsChildArc can be checked first.
         */
        public ArcData getChildArc(String childLabel) {
            return children.get(childLabel);
        }

        public void putChildArc(String childLabel, ArcData childArc) {
            children.put(childLabel, childArc);
        }

        public void traverseChildrenArcs(Consumer<ArcData> arcVisitor) {
            for (ArcData arcData : children.values()) {
                arcVisitor.accept(arcData);
            }
        }

        public boolean hasPayload() {
            return payload != null;
        }

        public ArcPayload getPayload() {
            return payload;
        }

        public void setPayload(ArcPayload payload) {
            this.payload = payload;
        }

        public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
            builder.append(LABEL_KEY, label);
            builder.append(VALUE_KEY, value);
            // Recurses into each child, so output nesting follows tree depth, and an arc without
            // children still writes an empty array.
            try (JsonBuilder.ArrayBuilder childrenBuilder = builder.append(CHILDREN_KEY).array()) {
                for (ArcData childArc : children.values()) {
                    try (JsonBuilder.ObjectBuilder childBuilder = childrenBuilder.nextEntry().object()) {
                        childArc.toJson(childBuilder);
                    }
                }
            }
            // The payload key is omitted when no payload is set.
            if (payload != null) {
                try (JsonBuilder.ObjectBuilder payloadBuilder = builder.append(PAYLOAD_KEY).object()) {
                    payload.toJson(payloadBuilder);
                }
            }
        }
    }

    public static abstract class ArcPayload {
        public abstract void toJson(JsonBuilder.ObjectBuilder builder) throws IOException;
    }
}
