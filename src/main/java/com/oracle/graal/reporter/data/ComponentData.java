/*
 * Common contract for report data that renders itself as a JSON string.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;

public interface ComponentData {
    String toJson() throws IOException;
}
