package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;
import com.oracle.graal.reporter.data.TableData;

/**
 * Class name: {@code window.Table}. <br>
 * A table component. <br>
 * Used in breakdown components together with a {@link SunburstChart}.
 *
 * <p>
 * {@code table.css} - Styling of the table. <br>
 * {@code table.js} - Sets the data for the table.
 *
 */
public final class Table implements Component {

    private final TableData data;

    /**
     * Package-private data-less instance used by Breakdown to pull in table resources.
     */
    Table() {
        data = null;
    }

    /**
     * Public constructor for standalone tables that carry their own data.
     */
    public Table(TableData data) {
        this.data = data;
    }

    @Override
    public String cssResource() {
        return "/css/table.css";
    }

    @Override
    public String jsResource() {
        return "/js/table.js";
    }

    @Override
    public String jsClassName() {
        return "Table";
    }

    @Override
    public ComponentData data() {
        return data;
    }
}
