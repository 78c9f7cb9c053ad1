package com.oracle.graal.reporter;

import com.oracle.graal.reporter.component.Component;

import java.util.List;

/**
 * Represents a contiguous segment of a report and consists of a set of components that belong
 * together.
 *
 * For example: <br>
 * A {@code phase breakdown section} will typically contain a sunburst chart and a table that
 * display the same data. Similarly, an {@code input size section} might include a table and a bar
 * chart. On the other hand, a {@code general section} may contain a container component along with
 * summary text for the container.
 *
 */
public abstract class Section {
    /**
     * Written as the section's name field in the report JSON.
     */
    public abstract String name();

    /**
     * Order here is the order of the component expressions in the section's JSON array.
     */
    public abstract List<Component> components();
}
