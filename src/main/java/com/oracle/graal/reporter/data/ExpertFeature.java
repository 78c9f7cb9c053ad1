/*
 * Mixin whose default method marks an open JSON object with expertFeature set to true.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;

import jdk.graal.compiler.util.json.JsonBuilder;

public interface ExpertFeature {
    String EXPERT_FEATURE_KEY = "expertFeature";

    default void markAsExpertFeature(JsonBuilder.ObjectBuilder builder) throws IOException {
        builder.append(EXPERT_FEATURE_KEY, true);
    }
}
