/*
 * Decodes the Base64 SVG that SamplerOutputData.html returns for a small call tree. It pulls each
 * frame's title and rectangle out with a regex, then checks the drawing order and the frames'
 * positions and widths.
 */
package com.oracle.graal.reporter.flamegraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.graal.reporter.data.SamplerOutputData;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingData;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode.State;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SVGSamplerOutputTest {

    private static SamplingNode node(String method, long total, State state, Map<Integer, List<SamplingNode>> children) {
        // Every node shares one compilation root and a self count of 1, so only the total count
        // drives frame widths.
        return new SamplingNode("Root.run()", method, 1, total, state, children);
    }

    /** Each frame's title, x, y and width. */
    private static final Pattern FRAME = Pattern.compile("<g class=\"frame\"><title>([^\n]*)\n[^<]*</title><rect x=\"([\\d.]+)\" y=\"([\\d.]+)\" width=\"([\\d.]+)\"");

    @Test
    void drawsOneFramePerNodeAboveItsParent() throws Exception {
        var children = new HashMap<Integer, List<SamplingNode>>();
        // Keys 7 and 2 are inserted out of order; the drawing sorts them ascending.
        children.put(7, List.of(node("Late.c()", 10, State.COLD, Map.of())));
        children.put(2, List.of(node("Foo.<init>()", 20, State.INLINED, Map.of()), node("Early.b()", 10, State.COLD_ROOT, Map.of())));
        // The entry totals sum to 80, so each sample spans 1200 / 80 = 15 units: Main.main is 900
        // wide, and Worker.run and Foo.<init> are 300 each.
        var data = new SamplingData(List.of(node("Main.main()", 60, State.HOT_ROOT, children), node("Worker.run()", 20, State.COLD_ROOT, Map.of())));

        String svg = new String(Base64.getDecoder().decode(new SamplerOutputData(data, "a & b.iprof").html()), StandardCharsets.UTF_8);
        assertTrue(svg.contains("Foo.&lt;init&gt;()") && svg.contains("Profiles: a &amp; b.iprof"), svg);
        assertTrue(svg.startsWith("<svg ") && svg.endsWith("</svg>") && svg.indexOf("<svg") == svg.lastIndexOf("<svg"));
        // Depth first: Main.main, its children by ascending key (Foo.<init>, Early.b, Late.c), then Worker.run.
        var frames = FRAME.matcher(svg).results().toList();
        assertEquals(List.of("Main.main()", "Foo.&lt;init&gt;()", "Early.b()", "Late.c()", "Worker.run()"), frames.stream().map(frame -> frame.group(1)).toList());
        double[][] rects = frames.stream().map(frame -> new double[]{Double.parseDouble(frame.group(2)), Double.parseDouble(frame.group(3)),
                        Double.parseDouble(frame.group(4))}).toArray(double[][]::new);
        // The scale is taken from the first frame instead of the width constant. The 0.05
        // tolerances cover the two-decimal rounding of printed numbers.
        double scale = rects[0][2] / 60;
        assertEquals(20 * scale, rects[4][2], 0.05);
        assertEquals(20 * scale, rects[1][2], 0.05);
        assertEquals(rects[0][2], rects[4][0], 0.05);
        assertEquals(rects[1][0] + rects[1][2], rects[2][0], 0.05);
        assertEquals(rects[2][0] + rects[2][2], rects[3][0], 0.05);
        // A smaller y is a higher row, so children sit above their parent, while both entry points
        // share the bottom row.
        assertTrue(rects[1][1] < rects[0][1]);
        assertEquals(rects[0][1], rects[4][1]);
    }
}
