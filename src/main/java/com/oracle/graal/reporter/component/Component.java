package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;

import java.io.IOException;

/**
 * Represents a Java abstraction of a JavaScript component.
 *
 * Its main purpose is to append initialization code for the components.
 *
 */
public interface Component {

    /**
     * Returns the relative file path for a CSS resource needed for the component.
     *
     * @return a relative file path, or {@code null} otherwise
     */
    String cssResource();

    /**
     * Returns the relative file path for a JS resource needed for the component.
     *
     * @return a relative file path, or {@code null} otherwise
     */
    String jsResource();

    /**
     * Returns the name of the class that implements the component in JavaScript.
     *
     * @return the class name of the component
     */
    String jsClassName();

    /**
     * Returns the data that is needed to create the component for JavaScript.
     *
     * @return instance containing the component's data, or {@code null} if no data is needed
     */
    ComponentData data();

    /**
     * Returns a JavaScript expression for creating a component. For a {@link Table} component it
     * looks like this:
     *
     * <pre>
     *     new Table(data)
     * </pre>
     *
     * where {@code data} is the component's data converted to JSON.
     *
     * @return a JavaScript expression for creating a component
     * @throws IOException if converting the data to JSON fails
     */
    default String toJSVariable() throws IOException {
        // Fails with a NullPointerException when data() is null, so only components with data may
        // be placed in sections.
        return "new " + jsClassName() + "(" + data().toJson() + ")";
    }
}
