package com.oracle.graal.reporter.flamegraph;

import com.oracle.graal.reporter.data.SamplerOutputData.SamplingData;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode.State;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Draws the sampling tree of a {@link SamplingData} as a flame graph in one SVG element.
 *
 * The entry points stand side by side on the bottom row and each node's children stand above it,
 * ordered by their keys and then by their position in the key's list. A frame is as wide as its
 * share of the entry points' total count, coloured by its {@link State}, and carries a title with
 * its method, compilation root and counts.
 */
public final class SVGSamplerOutput {

    private static final int WIDTH = 1200;
    private static final int FRAME_HEIGHT = 18;
    /** Height of the caption row and of the legend row above the frames. */
    private static final int HEADER_HEIGHT = 48;
    /** Approximate width of one character of the 12px monospace labels. */
    private static final double CHAR_WIDTH = 7.3;

    private SVGSamplerOutput() {
    }

    public static String generateSamplingFlameGraph(SamplingData samplingData, String profiles) {
        List<SamplingNode> entryPoints = samplingData.entryPoints();
        long total = entryPoints.stream().mapToLong(SamplingNode::totalCount).sum();
        // A leaf has depth 1. With no entry points the depth is 0, and only the header rows are
        // drawn.
        int depth = entryPoints.stream().mapToInt(SVGSamplerOutput::depth).max().orElse(0);
        // In the example, main, parse and Foo.<init> stack three rows: 48 + 3 × 18 = 102.
        int height = HEADER_HEIGHT + depth * FRAME_HEIGHT;

        var svg = new StringBuilder();
        svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" class=\"flame-graph\" width=\"100%\" viewBox=\"0 0 ")
                        .append(WIDTH).append(' ').append(height).append("\" font-family=\"monospace\" font-size=\"12\">");
        svg.append("<text class=\"caption\" x=\"0\" y=\"16\" font-size=\"14\">Profiles: ").append(escape(profiles)).append("</text>");
        double legendX = 0;
        for (State state : State.values()) {
            svg.append("<rect x=\"").append(number(legendX)).append("\" y=\"26\" width=\"12\" height=\"12\" fill=\"").append(color(state)).append("\"/>");
            svg.append("<text x=\"").append(number(legendX + 16)).append("\" y=\"36\">").append(state).append("</text>");
            // Legend entries sit 130 units apart, one per state.
            legendX += 130;
        }
        double x = 0;
        for (SamplingNode entryPoint : entryPoints) {
            // Entry points go left to right on the bottom row. The scale is units per sample:
            // totals of 60 and 40 give 12, so the first entry point is 720 wide.
            x += appendFrames(svg, entryPoint, x, height - FRAME_HEIGHT, (double) WIDTH / total);
        }
        return svg.append("</svg>").toString();
    }

    private static int depth(SamplingNode node) {
        int childDepth = node.children().values().stream().flatMap(List::stream).mapToInt(SVGSamplerOutput::depth).max().orElse(0);
        return childDepth + 1;
    }

    /**
     * Appends the frame of the node at {@code x} and {@code y}, then its children's frames one row
     * above it, and returns the frame's width.
     */
    private static double appendFrames(StringBuilder svg, SamplingNode node, double x, double y, double scale) {
        // Children start at the parent's x and take their own total's share. If their totals
        // exceed the parent's, they reach past its right edge.
        double width = node.totalCount() * scale;
        svg.append("<g class=\"frame\"><title>").append(escape(node.method()))
                        .append("\nCompilation root: ").append(escape(node.compilationRoot()))
                        .append("\nSelf samples: ").append(node.selfCount())
                        .append("\nTotal samples: ").append(node.totalCount()).append("</title>");
        svg.append("<rect x=\"").append(number(x)).append("\" y=\"").append(number(y)).append("\" width=\"").append(number(width))
                        .append("\" height=\"").append(FRAME_HEIGHT - 1).append("\" fill=\"").append(color(node.state())).append("\"/>");
        // The 3 units of left padding match the 6 that label subtracts for both sides.
        svg.append("<text x=\"").append(number(x + 3)).append("\" y=\"").append(number(y + 13)).append("\">")
                        .append(escape(label(node.method(), width))).append("</text></g>");

        double childX = x;
        // TreeMap orders the children by key, whatever the iteration order of the node's own map.
        for (List<SamplingNode> children : new TreeMap<>(node.children()).values()) {
            for (SamplingNode child : children) {
                childX += appendFrames(svg, child, childX, y - FRAME_HEIGHT, scale);
            }
        }
        return width;
    }

    /**
     * The method's name, cut with ".." to fit the frame's width, or nothing where too little fits.
     */
    private static String label(String method, double width) {
        // A frame 72 wide fits (72 - 6) / 7.3 = 9 characters, so a longer name keeps 7 and gains
        // "..". Below 3 characters, about 28 wide, no label is drawn.
        int fitting = (int) ((width - 6) / CHAR_WIDTH);
        if (method.length() <= fitting) {
            return method;
        }
        return fitting < 3 ? "" : method.substring(0, fitting - 2) + "..";
    }

    private static String color(State state) {
        return switch (state) {
            case HOT_ROOT -> "#e5533d";
            case COLD_ROOT -> "#5b8fd9";
            case INLINED -> "#f2a93b";
            case COLD -> "#b5b5b5";
        };
    }

    private static String number(double value) {
        // Locale.ROOT keeps the decimal separator a dot, as SVG needs, whatever the default
        // locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String escape(String text) {
        // The ampersand is replaced first; otherwise the entities added by the later replacements
        // would be escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
