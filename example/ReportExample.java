/*
 * Assembles a sample report and writes it with Reporter.generate. It holds three sections: an
 * overview with a table and a stacked bar chart, a code breakdown with a breakdown and a sunburst
 * chart, and an experimental sampler section. Each static helper builds the data of one component.
 * addSample fills the arc trees of both the breakdown and the heap chart, so every arc holds the
 * sum of the samples that pass through it.
 */
import com.oracle.graal.reporter.ExperimentalSection;
import com.oracle.graal.reporter.Report;
import com.oracle.graal.reporter.Reporter;
import com.oracle.graal.reporter.Section;
import com.oracle.graal.reporter.component.Breakdown;
import com.oracle.graal.reporter.component.Component;
import com.oracle.graal.reporter.component.HorizontalStackedBarChart;
import com.oracle.graal.reporter.component.SamplerOutput;
import com.oracle.graal.reporter.component.SunburstChart;
import com.oracle.graal.reporter.component.Table;
import com.oracle.graal.reporter.data.BreakdownData;
import com.oracle.graal.reporter.data.BreakdownData.BreakdownType;
import com.oracle.graal.reporter.data.BreakdownData.ExpertBreakdownType;
import com.oracle.graal.reporter.data.HorizontalStackedBarChartData;
import com.oracle.graal.reporter.data.HorizontalStackedBarChartData.BarData;
import com.oracle.graal.reporter.data.SamplerOutputData;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingData;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode;
import com.oracle.graal.reporter.data.SamplerOutputData.SamplingNode.State;
import com.oracle.graal.reporter.data.SunburstChartData;
import com.oracle.graal.reporter.data.SunburstChartData.ArcData;
import com.oracle.graal.reporter.data.SunburstChartData.ArcPayload;
import com.oracle.graal.reporter.data.TableData;
import com.oracle.graal.reporter.data.TableData.*;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jdk.graal.compiler.util.json.JsonBuilder;

/**
 * Writes an example report, with every kind of component, to the path given as the first argument;
 * a second argument {@code --expert} turns expert mode on.
 */
public class ReportExample {

    public static void main(String[] args) throws IOException {
        // The length check runs first, so a single argument never indexes past the array; with one
        // argument expert mode is off.
        var report = new Report("Example Tool", "example-app", args.length > 1 && args[1].equals("--expert"));
        // Added out of position order: the report writes them by position.
        report.addSectionAt(2, new SamplerSection(sampling()));
        report.addSectionAt(0, section("Overview", new Table(table()), new HorizontalStackedBarChart(barChart())));
        // The one-argument SunburstChartData gives the heap chart the default limit, which
        // ComponentDataJsonTest shows serialized as 0.005.
        report.addSectionAt(1, section("Code breakdown", new Breakdown(breakdown()), new SunburstChart(new SunburstChartData(heapArcs()))));
        // Reporter.generate creates missing parent directories but throws ReportGenerationError
        // for a path with no parent, so a bare file name such as report.html is rejected while
        // out/report.html works.
        Reporter.generate(report, Path.of(args[0]));
        System.out.println("Report written to " + args[0]);
    }

    /**
     * Each call returns a new anonymous Section whose components() wraps the varargs array in
     * List.of, so no components gives an empty section and a null component throws
     * NullPointerException there.
     */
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
     * Extending ExperimentalSection marks the section as experimental, which ReporterTest shows
     * serialized as "experimentalFeature":true.
     */
    static final class SamplerSection extends ExperimentalSection {
        private final SamplerOutputData data;

        SamplerSection(SamplerOutputData data) {
            this.data = data;
        }

        @Override
        public String name() {
            return "Sampler output";
        }

        @Override
        public List<Component> components() {
            return List.of(new SamplerOutput(data));
        }
    }

    /**
     * Seven header cells define the columns, and every body row but the footer supplies seven
     * cells. The Kind filter values equal the Kind cell texts. The 2.51 MB total is about 2 MB +
     * 512 KB + 10 KB.
     */
    static TableData table() throws IOException {
        var header = List.of(new HeaderRowData(List.of(
                        new TextHeaderCellData("Type", null, "Name of the type", true, HeaderCellData.SortType.STRING),
                        new TextHeaderCellData("Kind", null, null, false, null, true,
                                        new String[]{"class", "interface"}, new String[]{"Classes", "Interfaces"},
                                        new String[]{"Only classes", "Only interfaces"}),
                        new TotalHeaderCellData("Size", "2.51 MB", null, "Size in the image", true),
                        new TextHeaderCellData("Flags"),
                        new TextHeaderCellData("Docs"),
                        new TextHeaderCellData("State"),
                        new TitleHeaderCellData("Notes on the type, a long title that never widens its column", "Free notes"))));
        var fields = new TableData(List.of(new HeaderRowData(List.of(new TextHeaderCellData("Field"), new TextHeaderCellData("Size")))),
                        List.of(new RowData(List.of(new TextCellData("table"), new TextCellData("256 B"))),
                                        new RowData(List.of(new TextCellData("size"), new TextCellData("4 B")))));
        List<RowData> body = List.of(
                        row("java.lang.String", "class", new SizeCellData("2 MB", 79.68), "final,reachable", "ok", "<b>hot</b> type"),
                        row("java.util.List", "interface", new SizeCellData("10 KB", 0.39), "reachable", "ok", "<i>abstract</i>"),
                        new AccordionRowData(List.of(new TextCellData("java.util.HashMap", "type-name", "Open for its fields"),
                                        new TextCellData("class"), new SizeCellData("512 KB", 19.92), new BadgesCellData(List.of("reachable")),
                                        links(), new IconCellData("!", "icon warning"), new RawCellData("has <em>fields</em>")), true, 7, fields),
                        new RowData(List.of(new TextCellData("java.lang.Unused"), new TextCellData("class"), new SizeCellData("0 B", 0),
                                        new BadgesCellData(List.of()), links(), new IconCellData("-", "icon"), new RawCellData("")), false),
                        new RowData(List.of(new FooterCellData("Total of 3 types", 7, "table-footer"))));
        var plain = new TableData(header, body);
        // The table is built twice: the plain copy, without classes or filtering, is serialized,
        // and that string is handed to the final table, which writes it under the "json" key.
        return new TableData(header, body, "example-table", true, plain.toJson());
    }

    /**
     * Flags are split on commas, so "final,reachable" gives two badges and "reachable" one, while
     * the same two badge classes are passed on every row. Width 20 appears in the JSON as
     * "width":20.
     */
    static RowData row(String type, String kind, SizeCellData size, String flags, String state, String notes) {
        return new RowData(List.of(new TextCellData(type, 20), new TextCellData(kind), size,
                        new BadgesCellData(List.of(flags.split(",")), List.of("badge-final", "badge-reachable")), links(),
                        new IconCellData(state, "icon"), new RawCellData(notes, "notes")));
    }

    static LinksCellData links() {
        return new LinksCellData(List.of("docs", "source"), List.of("https://openjdk.org/", "https://github.com/openjdk/jdk"));
    }

    /**
     * The bar values add up to 100; the three-argument BarData leaves details and target out of
     * the JSON.
     */
    static HorizontalStackedBarChartData barChart() {
        return new HorizontalStackedBarChartData("Image size", "By kind of content", List.of(
                        new BarData(52.5, "Code", "Code: 52.5%", "Compiled code, see the sampler output", 2),
                        new BarData(30, "Heap", "Heap: 30%"),
                        new BarData(17.5, "Other", "Other: 17.5%", "Resources and metadata", null)));
    }

    /**
     * There is one arc tree per breakdown type. Traced: bytes reaches 2,600,000, with java.base at
     * 2,300,000 and java.lang at 1,600,000; counts reaches 1,650 and inlinings 5,500.
     */
    static BreakdownData breakdown() {
        var bytes = new ArcData("Code");
        var counts = new ArcData("Methods");
        var inlinings = new ArcData("Inlinings");
        addSample(bytes, 1_200_000, "java.base", "java.lang", "String");
        addSample(bytes, 400_000, "java.base", "java.lang", "Thread");
        addSample(bytes, 700_000, "java.base", "java.util", "HashMap");
        addSample(bytes, 300_000, "app", "com.example", "Main");
        addSample(counts, 900, "java.base", "java.lang");
        addSample(counts, 500, "java.base", "java.util");
        addSample(counts, 250, "app", "com.example");
        addSample(inlinings, 4_000, "java.base", "java.lang");
        addSample(inlinings, 1_500, "app", "com.example");
        // This must follow the addSample calls, because java.base exists only once the first of
        // them has created it.
        bytes.getChildArc("java.base").setPayload(new ModulePayload("JDK", 3));
        // Types, charts and value kinds line up by index, so Bytes pairs with the bytes chart and
        // "size"; the final 0 makes Bytes the default.
        return new BreakdownData("Code size", "Compiled code by module and package", "Module / package",
                        List.of(new BreakdownType("Bytes", "Size of the compiled code"), new BreakdownType("Methods", "Number of compiled methods"),
                                        new ExpertBreakdownType("Inlinings", "Number of inlined calls")),
                        "What is counted", List.of(new SunburstChartData(bytes), new SunburstChartData(counts), new SunburstChartData(inlinings)),
                        List.of("size", "number", "number"), 0);
    }

    /**
     * The root ends at 1,002,000; only java.lang.Class has a child, metadata, which also holds
     * 150,000.
     */
    static ArcData heapArcs() {
        var heap = new ArcData("Heap");
        addSample(heap, 600_000, "byte[]");
        addSample(heap, 250_000, "java.lang.String");
        addSample(heap, 150_000, "java.lang.Class", "metadata");
        addSample(heap, 2_000, "java.lang.Integer");
        return heap;
    }

    /** Adds the value to every arc on the path below the root, making the arcs that are new. */
    static void addSample(ArcData root, int value, String... path) {
        ArcData arc = root;
        // The root takes every value, so it equals the sum of all samples; with an empty path only
        // the root changes.
        arc.addValue(value);
        for (String label : path) {
            // An existing child is reused so its value keeps growing: after the String and Thread
            // samples, java.base and java.lang each hold 1,600,000, and Thread holds 400,000.
            if (!arc.containsChildArc(label)) {
                arc.putChildArc(label, new ArcData(label));
            }
            arc = arc.getChildArc(label);
            arc.addValue(value);
        }
    }

    /**
     * Its entries are written into the arc's "payload" object, beside the label, value and
     * children.
     */
    static final class ModulePayload extends ArcPayload {
        private final String owner;
        private final int packages;

        ModulePayload(String owner, int packages) {
            this.owner = owner;
            this.packages = packages;
        }

        @Override
        public void toJson(JsonBuilder.ObjectBuilder builder) throws IOException {
            builder.append("owner", owner);
            builder.append("packages", packages);
        }
    }

    /**
     * Each total is the self count plus the children's totals: parse 20 + 15 = 35, main 15 + 35 +
     * 10 = 60, run 25 + 10 + 5 = 40. The first argument is the compilation root, so the inlined
     * init and take carry their caller's root.
     */
    static SamplerOutputData sampling() throws IOException {
        var init = new SamplingNode("Parser.parse(String)", "Foo.<init>()", 15, 15, State.INLINED, Map.of());
        var parse = new SamplingNode("Parser.parse(String)", "Parser.parse(String)", 20, 35, State.COLD, Map.of(0, List.of(init)));
        var log = new SamplingNode("Log.write(String)", "Log.write(String)", 10, 10, State.COLD_ROOT, Map.of());
        var main = new SamplingNode("Main.main(String[])", "Main.main(String[])", 15, 60, State.HOT_ROOT, Map.of(1, List.of(parse), 3, List.of(log)));
        var take = new SamplingNode("Worker.run()", "Queue.take()", 10, 10, State.INLINED, Map.of());
        var call = new SamplingNode("Task.call()", "Task.call()", 5, 5, State.HOT_ROOT, Map.of());
        var run = new SamplingNode("Worker.run()", "Worker.run()", 25, 40, State.COLD_ROOT, Map.of(2, List.of(take, call)));
        // The flame graph splits its 1200-unit width over the entry totals 60 + 40 = 100, so each
        // sample is 12 units: main is 720 wide and run 480. The file name goes into the caption.
        return new SamplerOutputData(new SamplingData(List.of(main, run)), "default.iprof");
    }
}
