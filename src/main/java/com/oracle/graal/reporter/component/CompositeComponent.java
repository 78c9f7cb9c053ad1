package com.oracle.graal.reporter.component;

import java.util.List;

/**
 * Represents a component that is made out of two or more components.
 *
 */
public interface CompositeComponent extends Component {

    /**
     * Contained components whose resources are collected recursively by Report.
     */
    List<Component> components();
}
