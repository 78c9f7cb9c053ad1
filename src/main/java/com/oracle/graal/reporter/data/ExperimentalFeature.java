/*
 * Mixin whose default method adds experimentalFeature set to true to an object the caller is
 * building.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;

import jdk.graal.compiler.util.json.JsonBuilder;

public interface ExperimentalFeature {
    String EXPERIMENTAL_FEATURE_KEY = "experimentalFeature";

    default void markAsExperimentalFeature(JsonBuilder.ObjectBuilder builder) throws IOException {
        builder.append(EXPERIMENTAL_FEATURE_KEY, true);
    }
}
