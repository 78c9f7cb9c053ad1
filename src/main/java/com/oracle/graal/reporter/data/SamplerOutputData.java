/*
 * Wraps a sampling flame graph as a JSON object with a single html key. The secondary constructor
 * passes a tree of sampling nodes and a profiles string to SVGSamplerOutput. It Base64-encodes the
 * UTF-8 bytes of the result and stores that text, which toJson then writes unchanged.
 */
package com.oracle.graal.reporter.data;

import com.oracle.graal.reporter.flamegraph.SVGSamplerOutput;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import jdk.graal.compiler.util.json.JsonBuilder;
import jdk.graal.compiler.util.json.JsonWriter;

public record SamplerOutputData(String html) implements ComponentData {
    private static final String HTML_KEY = "html";

    /**
     * The flame graph string's UTF-8 bytes are Base64-encoded, so the "html" value holds encoded
     * text rather than raw markup.
     */
    public SamplerOutputData(SamplingData samplingData, String profiles) throws IOException {
        /*
         * The generated flame graph is stored Base64-encoded.
         */
        this(Base64.getEncoder().encodeToString(SVGSamplerOutput.generateSamplingFlameGraph(samplingData, profiles).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String toJson() throws IOException {
        StringWriter writer = new StringWriter();
        try (JsonBuilder.ObjectBuilder builder = new JsonWriter(writer).objectBuilder()) {
            builder.append(HTML_KEY, html);
        }
        return writer.toString();
    }

    public record SamplingData(List<SamplingNode> entryPoints) {
    }

    /**
     * Each node records self and total sample counts and a state, and its children are grouped
     * under integer keys, each holding a list of nodes.
     */
    public record SamplingNode(String compilationRoot, String method, long selfCount, long totalCount, State state, Map<Integer, List<SamplingNode>> children) {
        public enum State {
            HOT_ROOT,
            COLD_ROOT,
            INLINED,
            COLD
        }
    }
}
