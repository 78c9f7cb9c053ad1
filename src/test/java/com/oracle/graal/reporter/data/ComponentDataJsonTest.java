/*
 * Pins the exact JSON that toJson returns for table, breakdown and bar chart data. Any change to
 * key names, key order, number format or the rules for omitting values breaks these string
 * comparisons. Together the cases show null arguments left out, list cells joined with commas, and
 * defaults filled in where no value is passed.
 */
package com.oracle.graal.reporter.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.graal.reporter.data.BreakdownData.BreakdownType;
import com.oracle.graal.reporter.data.BreakdownData.ExpertBreakdownType;
import com.oracle.graal.reporter.data.HorizontalStackedBarChartData.BarData;
import com.oracle.graal.reporter.data.SunburstChartData.ArcData;
import com.oracle.graal.reporter.data.SunburstChartData.ArcPayload;
import com.oracle.graal.reporter.data.TableData.AccordionRowData;
import com.oracle.graal.reporter.data.TableData.BadgesCellData;
import com.oracle.graal.reporter.data.TableData.HeaderRowData;
import com.oracle.graal.reporter.data.TableData.LinksCellData;
import com.oracle.graal.reporter.data.TableData.RowData;
import com.oracle.graal.reporter.data.TableData.SizeCellData;
import com.oracle.graal.reporter.data.TableData.TextCellData;
import com.oracle.graal.reporter.data.TableData.TextHeaderCellData;
import com.oracle.graal.reporter.data.TableData.TotalHeaderCellData;

import java.io.IOException;
import java.util.List;

import jdk.graal.compiler.util.json.JsonBuilder;
import org.junit.jupiter.api.Test;

/**
 * The JSON that each component's script receives.
 */
class ComponentDataJsonTest {

    @Test
    void tableRowsAndHeaderCells() throws IOException {
        // The Kind cell's null arguments produce no keys. The total cell reports sortType "size"
        // although none is passed.
        var header = new HeaderRowData(List.of(
                        new TextHeaderCellData("Kind", null, "the kind", false, null, true,
                                        new String[]{"c", "i"}, new String[]{"Classes", "Interfaces"}, new String[]{"only c", "only i"}),
                        new TotalHeaderCellData("Size", "3 MB", null, null, true)));
        // The two-argument TableData has no classes or json keys and serializes filterable as
        // false; its only row is passed visible false.
        var nested = new TableData(List.of(), List.of(new RowData(List.of(new TextCellData("x")), false)));
        // Badge texts and classes, and link texts and hrefs, are each joined into one
        // comma-separated string rather than written as arrays.
        var body = List.<RowData> of(
                        new RowData(List.of(new BadgesCellData(List.of("a", "b"), List.of("ok", "warn")),
                                        new LinksCellData(List.of("one", "two"), List.of("u1", "u2")), new SizeCellData("1 MB", 33.5))),
                        new AccordionRowData(List.of(new TextCellData("n", 20)), true, 3, nested));

        // RowData is written with kind plain. AccordionRowData is written with kind accordion, its
        // colSpan, and the nested table under content. TextCellData's second argument appears as
        // width.
        assertEquals("{\"header\":[{\"kind\":\"header\",\"cells\":["
                        + "{\"kind\":\"text\",\"text\":\"Kind\",\"tooltip\":\"the kind\",\"sortable\":false,\"filterable\":true,"
                        + "\"filterValues\":[\"c\",\"i\"],\"filterNames\":[\"Classes\",\"Interfaces\"],\"filterTooltips\":[\"only c\",\"only i\"]},"
                        + "{\"kind\":\"total\",\"text\":\"Size\",\"sortable\":true,\"sortType\":\"size\",\"filterable\":false,\"total\":\"3 MB\"}],"
                        + "\"visible\":true}],"
                        + "\"body\":[{\"kind\":\"plain\",\"cells\":["
                        + "{\"kind\":\"badges\",\"text\":\"a,b\",\"badgeClasses\":\"ok,warn\"},"
                        + "{\"kind\":\"links\",\"text\":\"one,two\",\"hrefs\":\"u1,u2\"},"
                        + "{\"kind\":\"size\",\"text\":\"1 MB\",\"percentage\":33.5}],\"visible\":true},"
                        + "{\"kind\":\"accordion\",\"cells\":[{\"kind\":\"text\",\"text\":\"n\",\"width\":20}],\"visible\":true,\"colSpan\":3,"
                        + "\"content\":{\"header\":[],\"body\":[{\"kind\":\"plain\",\"cells\":[{\"kind\":\"text\",\"text\":\"x\"}],\"visible\":false}],"
                        + "\"filterable\":false}}],"
                        + "\"classes\":\"wide\",\"filterable\":true,\"json\":\"{}\"}",
                        new TableData(List.of(header), body, "wide", true, "{}").toJson());
    }

    @Test
    void breakdownTypesAndCharts() throws IOException {
        var root = new ArcData("root");
        var child = new ArcData("child");
        // putChildArc does not add the child's value to the root: the root shows the 3 it was
        // given and the child its own 2.
        root.putChildArc("child", child);
        root.addValue(3);
        child.addValue(2);
        // The payload's entries land in a payload object after the children, both where the child
        // sits inside root's tree and where it is a chart's root.
        child.setPayload(new ArcPayload() {
            @Override
            public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
                builder.append("owner", "me");
            }
        });
        // The one-argument chart is written with limit 0.005 and the two-argument one with 0.1.
        // The expert type gains "expertFeature":true and loses its null tooltip, and the null
        // second and fifth arguments produce no keys.
        var data = new BreakdownData("Code", null, "Package", List.of(new BreakdownType("Bytes", "b"), new ExpertBreakdownType("Count", null)),
                        null, List.of(new SunburstChartData(root), new SunburstChartData(child, 0.1)), List.of("size", "number"), 1);

        assertEquals("{\"name\":\"Code\",\"tableName\":\"Package\","
                        + "\"types\":[{\"name\":\"Bytes\",\"tooltip\":\"b\"},{\"name\":\"Count\",\"expertFeature\":true}],"
                        + "\"data\":[{\"data\":{\"label\":\"root\",\"value\":3,\"children\":["
                        + "{\"label\":\"child\",\"value\":2,\"children\":[],\"payload\":{\"owner\":\"me\"}}]},\"limit\":0.005},"
                        + "{\"data\":{\"label\":\"child\",\"value\":2,\"children\":[],\"payload\":{\"owner\":\"me\"}},\"limit\":0.1}],"
                        + "\"tableValueKinds\":[\"size\",\"number\"],\"defaultIndex\":1}",
                        data.toJson());
    }

    @Test
    void barChartBarsInOrder() throws IOException {
        // Values print as doubles (60.0), and quotes inside details are escaped. The
        // three-argument BarData writes neither details nor target.
        var data = new HorizontalStackedBarChartData("Size", "by kind", List.of(new BarData(60, "Code", "60%", "compiled \"code\"", 2), new BarData(40, "Heap", "40%")));

        assertEquals("{\"title\":\"Size\",\"subtitle\":\"by kind\",\"bars\":["
                        + "{\"value\":60.0,\"label\":\"Code\",\"text\":\"60%\",\"details\":\"compiled \\\"code\\\"\",\"target\":2},"
                        + "{\"value\":40.0,\"label\":\"Heap\",\"text\":\"40%\"}]}",
                        data.toJson());
    }
}
