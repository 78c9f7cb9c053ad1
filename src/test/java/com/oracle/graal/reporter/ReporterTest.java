/*
 * Exercises Reporter.generate end to end. Each test builds a Report, writes it into a JUnit
 * temporary directory, and checks the page text for inlined styles and scripts, serialized
 * sections and the expert flag. One test instead expects failures on a path without a parent and
 * on a reused position.
 */
package com.oracle.graal.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.graal.reporter.component.Breakdown;
import com.oracle.graal.reporter.component.Component;
import com.oracle.graal.reporter.component.HorizontalStackedBarChart;
import com.oracle.graal.reporter.component.SamplerOutput;
import com.oracle.graal.reporter.data.BreakdownData;
import com.oracle.graal.reporter.data.HorizontalStackedBarChartData;
import com.oracle.graal.reporter.data.SamplerOutputData;
import com.oracle.graal.reporter.data.SunburstChartData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReporterTest {

    @TempDir
    Path dir;

    static Section section(String name, Component... components) {
        return new Section() {
            @Override
            public String name() {
                return name;
            }

            @Override
            public List<Component> components() {
                return List.of(components);
            }
        };
    }

    /**
     * The target's parent directories do not exist yet, so each passing test also shows that
     * generate creates them.
     */
    private String generate(Report report) throws IOException {
        Path target = dir.resolve("not/yet/report.html");
        Reporter.generate(report, target);
        return Files.readString(target);
    }

    /**
     * Pattern.quote makes characters such as < and . match literally; matches are counted without
     * overlap.
     */
    private static long count(String text, String part) {
        return Pattern.compile(Pattern.quote(part)).matcher(text).results().count();
    }

    @Test
    void writesCorePageWithSectionsInPositionOrder() throws IOException {
        var report = new Report("Tool", "app", false);
        // Positions 5 and 1 leave gaps, and that is allowed: the page lists Earlier before Later
        // by position, not by order of insertion.
        report.addSectionAt(5, section("Later"));
        report.addSectionAt(1, new ExperimentalSection() {
            @Override
            public String name() {
                return "Earlier";
            }

            @Override
            public List<Component> components() {
                return List.of();
            }
        });
        String page = generate(report);

        // With no components, only the three core style blocks are inlined, and the next asserts
        // show that the scripts of unused components stay out.
        assertEquals(3, count(page, "<style>"), "main, accordions and tabs styles");
        for (String script : List.of("d3js.org v7.9.0", "window.Utils", "window.Accordions", "window.Tabs", "window.Main")) {
            assertTrue(page.contains(script), script);
        }
        assertFalse(page.contains("window.Table") || page.contains("window.SunburstChart"));
        assertTrue(page.contains("const expertMode=\"false\";"));
        // Only the experimental section carries "experimentalFeature":true; the plain one has no
        // such key. expertMode is written as a quoted string.
        assertTrue(page.contains("const sections=[{\"name\":\"Earlier\",\"components\":[],\"experimentalFeature\":true},"
                        + "{\"name\":\"Later\",\"components\":[]}];"));
    }

    @Test
    void inlinesTheResourcesOfUsedComponents() throws IOException {
        var arc = new SunburstChartData.ArcData("root");
        arc.addValue(1);
        // A minimal breakdown: one type, one chart and one value kind, with the optional texts
        // null.
        var breakdown = new BreakdownData("b", null, "t", List.of(new BreakdownData.BreakdownType("type", null)), null,
                        List.of(new SunburstChartData(arc)), List.of("size"), 0);
        var bars = new HorizontalStackedBarChartData("c", "s", List.of(new HorizontalStackedBarChartData.BarData(1, "l", "x")));
        var report = new Report("Tool", "app", true);
        // The sampler output is built straight from a string instead of from sampling data.
        report.addSectionAt(0, section("Charts", new Breakdown(breakdown), new HorizontalStackedBarChart(bars), new SamplerOutput(new SamplerOutputData("PHN2Zy8+"))));
        String page = generate(report);

        // The breakdown brings the styles of the table and its own; the charts have none.
        assertEquals(5, count(page, "<style>"));
        assertTrue(page.contains(".breakdown-content {") && page.contains(".table-filter {"));
        // SunburstChart and Table are never added directly, so their scripts reach the page only
        // as what the Breakdown brings with it.
        for (String script : List.of("window.Breakdown", "window.SunburstChart", "window.Table", "window.HorizontalStackedBarChart", "window.SamplerOutput")) {
            assertTrue(page.contains(script), script);
        }
        // Each component is serialized as a constructor call of its script class, with its JSON
        // data as the argument.
        assertTrue(page.contains("\"components\":[new Breakdown({\"name\":\"b\","));
        assertTrue(page.contains("const expertMode=\"true\";"));
    }

    @Test
    void failsOnPathWithoutParentAndOnDuplicatePosition() {
        var report = new Report("Tool", "app", false);
        // Path.of("report.html") has no parent directory, which generate rejects with
        // ReportGenerationError even for an empty report.
        assertThrows(Reporter.ReportGenerationError.class, () -> Reporter.generate(report, Path.of("report.html")));

        report.addSectionAt(0, section("First"));
        // Position 0 is already taken, so the second add fails with AssertionError.
        assertThrows(AssertionError.class, () -> report.addSectionAt(0, section("Second")));
    }
}
