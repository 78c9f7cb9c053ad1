package com.oracle.graal.reporter;

import com.oracle.graal.reporter.data.ExperimentalFeature;

/**
 * Represents a {@link Section} that is still experimental, or currently in development.
 *
 * A report section that internally uses an {@link ExperimentalFeature} is considered experimental.
 *
 */
public abstract class ExperimentalSection extends Section implements ExperimentalFeature {
}
