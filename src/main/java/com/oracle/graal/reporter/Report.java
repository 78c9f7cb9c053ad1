/*
 * Builds the data model of one report and turns it into JavaScript source for the HTML page. The
 * constructor fixes the timestamp, inlines the default icon and gathers the CSS and JS files that
 * the core components need. Each addSectionAt call adds more of those files for the section's
 * components, including nested ones. The Reporter then reads cssResources and jsResources to pick
 * which files to embed, and calls toJson for the data script.
 */
package com.oracle.graal.reporter;

import com.oracle.graal.reporter.component.Accordions;
import com.oracle.graal.reporter.component.Component;
import com.oracle.graal.reporter.component.CompositeComponent;
import com.oracle.graal.reporter.component.Main;
import com.oracle.graal.reporter.component.Tabs;
import com.oracle.graal.reporter.component.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import jdk.graal.compiler.util.json.JsonWriter;

/**
 * Represents all the data needed to generate a report. This data is then translated to JSON that is
 * used by JavaScript to generate an HTML report.
 *
 */
public final class Report {
    /** All components used in the report template. */
    private static final Set<Component> coreComponents = Set.of(Main.instance(), Utils.instance(), Accordions.instance(), Tabs.instance());
    /**
     * Classpath resource that the constructor reads and Base64-encodes, so the icon is inlined
     * into the page instead of linked.
     */
    private static final String DEFAULT_ICON = "/img/graalvm.ico";

    private final String toolName;
    private final String appName;
    private final String dateTime;
    private final String icon;
    private final boolean expertMode;

    /**
     * A TreeMap keeps positions sorted, so sections added at 20 then 10 are written as 10, 20;
     * gaps between positions are allowed.
     */
    private final Map<Integer, Section> sections;
    /**
     * Sets, so files shared by several components (Table in each Breakdown, say) are listed once;
     * a component that returns null for a resource adds a null entry.
     */
    private final Set<String> cssResources;
    private final Set<String> jsResources;

    public Report(String toolName, String appName, boolean expertMode) {
        this.toolName = toolName;
        this.appName = appName;
        // Taken when the report object is built, not when the HTML is written.
        dateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        icon = Base64.getEncoder().encodeToString(readDefaultIconResource());
        this.expertMode = expertMode;

        sections = new TreeMap<>();
        cssResources = new HashSet<>();
        jsResources = new HashSet<>();
        // Core components are registered before any section, so their files are embedded even if
        // no section uses them.
        for (Component coreComponent : coreComponents) {
            cssResources.addAll(getAllComponentResources(coreComponent, Component::cssResource));
            jsResources.addAll(getAllComponentResources(coreComponent, Component::jsResource));
        }
    }

    public Set<String> cssResources() {
        return cssResources;
    }

    public Set<String> jsResources() {
        return jsResources;
    }

    public void addSectionAt(int position, Section section) {
        // The check runs only with assertions enabled; otherwise put replaces the section already
        // at that position.
        assert !sections.containsKey(position) : "Report section at the position %d is already defined (old: %s, new: %s).".formatted(
                        position,
                        sections.get(position).name(),
                        section.name());

        sections.put(position, section);
        for (Component component : section.components()) {
            cssResources.addAll(getAllComponentResources(component, Component::cssResource));
            jsResources.addAll(getAllComponentResources(component, Component::jsResource));
        }
    }

    /**
     * Converts all the data needed for the report to JavaScript constant declarations, with the
     * sections written as a JSON array.
     *
     */
    String toJson() throws IOException {
        // Output looks like const toolName="...";, one line per value, followed by const
        // sections=[...];.
        var writer = new StringWriter();
        variableToJson(writer, "toolName", toolName);
        variableToJson(writer, "appName", appName);
        variableToJson(writer, "dateTime", dateTime);
        variableToJson(writer, "icon", icon);
        // Written as the quoted string "true" or "false", not as a JavaScript boolean.
        variableToJson(writer, "expertMode", Boolean.toString(expertMode));
        sectionsToJson(writer);
        return writer.toString();
    }

    private static byte[] readDefaultIconResource() {
        try (var is = Reporter.class.getResourceAsStream(DEFAULT_ICON)) {
            assert is != null : "Failed to access resource: " + DEFAULT_ICON;
            return is.readAllBytes();
        } catch (IOException e) {
            throw new Reporter.ReportGenerationError("Failed reading image resource (%s).".formatted(DEFAULT_ICON), e);
        }
    }

    /**
     * Walks composites depth-first, so a Breakdown yields breakdown.css, null from SunburstChart
     * and table.css.
     */
    private static Set<String> getAllComponentResources(Component component, Function<Component, String> resourceGetter) {
        var resources = new HashSet<String>();
        resources.add(resourceGetter.apply(component));

        if (component instanceof CompositeComponent compositeComponent) {
            for (Component containedComponent : compositeComponent.components()) {
                resources.addAll(getAllComponentResources(containedComponent, resourceGetter));
            }
        }
        return resources;
    }

    /**
     * Backslashes are doubled first so the backslashes added before quotes are not doubled again;
     * for example a"b becomes a\"b and </script> becomes <\/script>.
     */
    private static void variableToJson(StringWriter writer, String name, String value) {
        /* Escape the value so it cannot break out of the JS string literal or the script tag. */
        String escaped = value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"").replace("</", "<\\/");
        writer.append("const ").append(name).append("=\"").append(escaped).append("\";").append(System.lineSeparator());
    }

    private void sectionsToJson(StringWriter writer) throws IOException {
        writer.append("const sections=");
        // The builders close in reverse order and write the closing brackets; closing a
        // StringWriter has no effect, so the final ";" can still be appended.
        try (var jsonWriter = new JsonWriter(writer);
             var sectionsBuilder = jsonWriter.arrayBuilder()) {
            for (Section section : sections.values()) {
                try (var sectionBuilder = sectionsBuilder.nextEntry().object()) {
                    sectionBuilder.append("name", section.name());
                    try (var componentsBuilder = sectionBuilder.append("components").array()) {
                        for (Component component : section.components()) {
                            // Components are written as raw JavaScript expressions such as new
                            // Table({...}), so the array is JavaScript rather than strict JSON.
                            jsonWriter.append(component.toJSVariable()).appendSeparator();
                        }
                    }
                    // Runs while the section object is still open, so the experimental marker
                    // becomes a field of that section's object.
                    if (section instanceof ExperimentalSection experimentalSection) {
                        experimentalSection.markAsExperimentalFeature(sectionBuilder);
                    }
                }
            }
        }
        writer.append(";");
    }
}
