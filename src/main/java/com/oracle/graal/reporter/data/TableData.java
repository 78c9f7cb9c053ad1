/*
 * Models a report table as rows of typed cells and writes it into a JSON object. TableData.toJson
 * writes a "header" array and a "body" array, and passes each row to RowData.toJson. That method
 * writes the row kind, a "cells" array filled by each CellData.toJson, and the row's visibility.
 * Cell subclasses supply a kind string and an optional tooltip through abstract hooks, and header
 * cells add sorting and filtering fields. An accordion row nests a whole TableData under
 * "content", so serialization recurses; the no-argument toJson wraps everything in a fresh
 * top-level object and returns it as text.
 */
package com.oracle.graal.reporter.data;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import jdk.graal.compiler.util.json.JsonBuilder.ArrayBuilder;
import jdk.graal.compiler.util.json.JsonBuilder.ObjectBuilder;
import jdk.graal.compiler.util.json.JsonWriter;

/**
 * The optional components classes and json are written only when non-null, while filterable is
 * always written; headerRows and bodyRows are iterated directly, so a null list fails with a
 * NullPointerException during serialization.
 */
public record TableData(List<HeaderRowData> headerRows, List<RowData> bodyRows, String classes, boolean filterable, String json)
                implements ComponentData {

    /**
     * Top-level property names of the serialized table; RowData and CellData declare their own key
     * sets.
     */
    public static final String HEADER_KEY = "header";
    public static final String BODY_KEY = "body";
    public static final String CLASSES_KEY = "classes";
    public static final String FILTERABLE_KEY = "filterable";
    public static final String JSON_KEY = "json";

    /**
     * Shortcut for a plain table: with no classes and no json, the output holds only header, body
     * and filterable set to false.
     */
    public TableData(List<HeaderRowData> headerRows, List<RowData> bodyRows) {
        this(headerRows, bodyRows, null, false, null);
    }

    @Override
    public String toJson() throws IOException {
        // The object builder is closed by the try block before the buffer is read, so whatever it
        // emits on close is part of the returned string.
        var writer = new StringWriter();
        try (ObjectBuilder builder = new JsonWriter(writer).objectBuilder()) {
            toJson(builder);
        }
        return writer.toString();
    }

    /**
     * Writes fields into an object the caller already opened and will close, which is what lets
     * AccordionRowData embed a nested table inside its own content object. The field order is
     * header, body, classes, filterable, json; empty row lists still produce empty arrays.
     */
    public void toJson(ObjectBuilder builder) throws IOException {
        try (ArrayBuilder headerBuilder = builder.append(HEADER_KEY).array()) {
            for (HeaderRowData headerRow : headerRows) {
                // Each row gets its own array entry object, closed before the next row starts, so
                // rows cannot bleed into one another.
                try (ObjectBuilder rowBuilder = headerBuilder.nextEntry().object()) {
                    headerRow.toJson(rowBuilder);
                }
            }
        }

        try (ArrayBuilder bodyBuilder = builder.append(BODY_KEY).array()) {
            for (RowData bodyRow : bodyRows) {
                try (ObjectBuilder rowBuilder = bodyBuilder.nextEntry().object()) {
                    bodyRow.toJson(rowBuilder);
                }
            }
        }

        // Omitted rather than written as null when no extra classes were given.
        if (classes != null) {
            builder.append(CLASSES_KEY, classes);
        }

        // Unlike classes and json, this flag is written even when false.
        builder.append(FILTERABLE_KEY, filterable);

        // Appended as a string value under its key, only when one was supplied.
        if (json != null) {
            builder.append(JSON_KEY, json);
        }
    }

    /**
     * Represents row data for a table.
     */
    public static class RowData {

        /**
         * These keys share one object with any keys a subclass appends after calling super.toJson.
         */
        static final String KIND_KEY = "kind";
        static final String CELLS_KEY = "cells";
        static final String VISIBLE_KEY = "visible";

        /**
         * The wildcard type lets HeaderRowData pass a List of HeaderCellData through the same
         * constructor.
         */
        private final List<? extends CellData> cells;
        private final boolean visible;

        public RowData(List<? extends CellData> cells, boolean visible) {
            this.cells = cells;
            this.visible = visible;
        }

        /**
         * Rows built this way are always visible; every header row goes through here.
         */
        public RowData(List<? extends CellData> cells) {
            this.cells = cells;
            this.visible = true;
        }

        /**
         * Kind hook written as the first field of the row; subclasses return "header" or
         * "accordion" instead of "plain".
         */
        String kind() {
            return "plain";
        }

        /**
         * Writes kind, then the cells array, then visible; subclasses call this first and append
         * their own fields afterwards.
         */
        public void toJson(ObjectBuilder builder) throws IOException {
            builder.append(KIND_KEY, kind());

            try (ArrayBuilder cellsBuilder = builder.append(CELLS_KEY).array()) {
                for (CellData cell : cells) {
                    // Each cell writes into its own entry object, so cell subclasses only append
                    // fields and never open or close objects themselves.
                    try (ObjectBuilder cellBuilder = cellsBuilder.nextEntry().object()) {
                        cell.toJson(cellBuilder);
                    }
                }
            }

            builder.append(VISIBLE_KEY, visible);
        }
    }

    /**
     * Represents header row data for a table.
     */
    public static final class HeaderRowData extends RowData {
        /**
         * Accepts only header cells, so every cell in a header row also emits the sorting and
         * filtering fields.
         */
        public HeaderRowData(List<HeaderCellData> cells) {
            super(cells);
        }

        @Override
        String kind() {
            return "header";
        }
    }

    /**
     * Represents a body row that can be expanded to show a nested table.
     */
    public static final class AccordionRowData extends RowData {

        /**
         * Written after the base row fields, so an accordion row object holds kind, cells,
         * visible, colSpan and content in that order.
         */
        static final String CONTENT_KEY = "content";
        static final String COL_SPAN_KEY = "colSpan";

        private final int colSpan;
        /**
         * Must be non-null, because toJson calls into it without a check.
         */
        private final TableData nestedTable;

        /**
         * Unlike header rows, accordion rows take an explicit visibility, so a collapsed row can
         * be emitted hidden.
         */
        public AccordionRowData(List<CellData> cells, boolean visible, int colSpan, TableData nestedTable) {
            super(cells, visible);
            this.colSpan = colSpan;
            this.nestedTable = nestedTable;
        }

        @Override
        String kind() {
            return "accordion";
        }

        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            // Calling the base first keeps kind, cells and visible ahead of the accordion-specific
            // fields.
            super.toJson(builder);
            // Always written, including zero, since it is a primitive int.
            builder.append(COL_SPAN_KEY, colSpan);

            // Recurses: the nested table's header, body and flags land inside the content object,
            // and any accordion rows it holds nest again the same way.
            try (ObjectBuilder contentBuilder = builder.append(CONTENT_KEY).object()) {
                nestedTable.toJson(contentBuilder);
            }
        }
    }

    /**
     * Represents cell data for {@link TableData.RowData}.
     */
    public static abstract class CellData {

        /**
         * Base cell keys; header and specialised cells append further keys after these.
         */
        static final String KIND_KEY = "kind";
        static final String TEXT_KEY = "text";
        static final String COL_SPAN_KEY = "colSpan";
        static final String CLASSES_KEY = "classes";
        static final String WIDTH_KEY = "width";
        static final String TOOLTIP_KEY = "tooltip";

        private final String text;
        /**
         * Boxed so that null can mean "omit from the JSON"; this differs from the primitive
         * colSpan of AccordionRowData.
         */
        private final Integer colSpan;
        private final String classes;
        private final Integer width;

        /**
         * @param colSpan specifies a {@code colSpan} HTML attribute that can be used to style this
         *            cell
         * @param classes specifies additional CSS classes that can be used to style this cell
         * @param width specifies the {@code width} of this cell
         */
        CellData(String text, Integer colSpan, String classes, Integer width) {
            this.text = text;
            this.colSpan = colSpan;
            this.classes = classes;
            this.width = width;
        }

        CellData(String text, Integer colSpan, String classes) {
            this.text = text;
            this.colSpan = colSpan;
            this.classes = classes;
            // Width stays null, so no width key is emitted for cells built through this
            // constructor.
            this.width = null;
        }

        /**
         * Kind hook that the client side can use to pick how the cell is shown; every concrete
         * subclass returns a fixed literal.
         */
        abstract String kind();

        /**
         * Returning null means no tooltip key is written; several subclasses always return null.
         */
        abstract String tooltip();

        /**
         * kind and text are always written, even when text is null; colSpan, classes, width and
         * tooltip are each written only when non-null.
         */
        public void toJson(ObjectBuilder builder) throws IOException {
            builder.append(KIND_KEY, kind());
            builder.append(TEXT_KEY, text);

            if (colSpan != null) {
                builder.append(COL_SPAN_KEY, colSpan);
            }

            if (classes != null) {
                builder.append(CLASSES_KEY, classes);
            }

            if (width != null) {
                builder.append(WIDTH_KEY, width);
            }

            // tooltip() is called twice, which is harmless because every override returns a field
            // or a constant.
            if (tooltip() != null) {
                builder.append(TOOLTIP_KEY, tooltip());
            }
        }
    }

    /**
     * Represents regular cell data for {@link TableData.RowData}.
     */
    public static final class TextCellData extends CellData {

        /**
         * Null unless the three-argument constructor was used.
         */
        private final String tooltip;

        /**
         * @param classes specifies additional CSS classes that can be used to style this cell
         * @param tooltip specifies a title attribute to show additional information
         */
        public TextCellData(String text, String classes, String tooltip) {
            super(text, null, classes);
            this.tooltip = tooltip;
        }

        public TextCellData(String text, String classes) {
            super(text, null, classes);
            this.tooltip = null;
        }

        /**
         * The only constructor in this file that sets a width, which then appears as a width key.
         */
        public TextCellData(String text, Integer width) {
            super(text, null, null, width);
            this.tooltip = null;
        }

        public TextCellData(String text) {
            super(text, null, null);
            this.tooltip = null;
        }

        @Override
        String kind() {
            return "text";
        }

        @Override
        String tooltip() {
            return tooltip;
        }
    }

    /**
     * Represents regular header cell data for {@link TableData.RowData}.
     */
    public static final class TextHeaderCellData extends HeaderCellData {

        /**
         * Everything beyond tooltip feeds the sorting and filtering keys that
         * HeaderCellData.toJson writes.
         */
        private final String tooltip;
        private final boolean sortable;
        private final SortType sortType;
        private final boolean filterable;
        /**
         * When filterable is true, this array and the two below must all be non-null, because
         * toJson iterates each one without a null check. They are written as three separate
         * parallel arrays.
         */
        private final String[] filterValues;
        private final String[] filterNames;
        private final String[] filterTooltips;

        /**
         * @param classes specifies additional CSS classes that can be used to style this cell
         * @param tooltip specifies a title attribute to show additional information
         */
        public TextHeaderCellData(String text, String classes, String tooltip, boolean sortable, SortType sortType) {
            super(text, null, classes);
            this.tooltip = tooltip;
            this.sortable = sortable;
            this.sortType = sortType;
            this.filterable = false;
            this.filterValues = null;
            this.filterNames = null;
            this.filterTooltips = null;
        }

        /**
         * Stores the array references as given, so later changes by the caller appear in the
         * output.
         */
        public TextHeaderCellData(String text, String classes, String tooltip, boolean sortable, SortType sortType,
                        boolean filterable, String[] filterValues, String[] filterNames, String[] filterTooltips) {
            super(text, null, classes);
            this.tooltip = tooltip;
            this.sortable = sortable;
            this.sortType = sortType;
            this.filterable = filterable;
            this.filterValues = filterValues;
            this.filterNames = filterNames;
            this.filterTooltips = filterTooltips;
        }

        /**
         * Plain header: with no sorting and no filtering, it emits sortable and filterable as
         * false and no sortType key.
         */
        public TextHeaderCellData(String text) {
            super(text, null, null);
            this.tooltip = null;
            this.sortable = false;
            this.sortType = null;
            this.filterable = false;
            this.filterValues = null;
            this.filterNames = null;
            this.filterTooltips = null;
        }

        public TextHeaderCellData(String text, String classes) {
            super(text, null, classes);
            this.tooltip = null;
            this.sortable = false;
            this.sortType = null;
            this.filterable = false;
            this.filterValues = null;
            this.filterNames = null;
            this.filterTooltips = null;
        }

        /**
         * The only TextHeaderCellData constructor that passes a colSpan, so only these headers
         * emit a colSpan key.
         */
        public TextHeaderCellData(String text, Integer colSpan) {
            super(text, colSpan, null);
            this.tooltip = null;
            this.sortable = false;
            this.sortType = null;
            this.filterable = false;
            this.filterValues = null;
            this.filterNames = null;
            this.filterTooltips = null;
        }

        @Override
        String kind() {
            return "text";
        }

        @Override
        String tooltip() {
            return tooltip;
        }

        @Override
        boolean sortable() {
            return sortable;
        }

        @Override
        SortType sortType() {
            return sortType;
        }

        @Override
        boolean filterable() {
            return filterable;
        }

        @Override
        String[] filterValues() {
            return filterValues;
        }

        @Override
        String[] filterNames() {
            return filterNames;
        }

        @Override
        String[] filterTooltips() {
            return filterTooltips;
        }
    }

    /**
     * Represents cell data for {@link TableData.RowData} that is not sanitized.
     */
    public static final class RawCellData extends CellData {

        /**
         * Text is stored exactly as given; the kind value "raw" marks it as not sanitized.
         */
        public RawCellData(String text, String classes) {
            super(text, null, classes);
        }

        public RawCellData(String text) {
            super(text, null, null);
        }

        @Override
        String kind() {
            return "raw";
        }

        @Override
        String tooltip() {
            return null;
        }
    }

    /**
     * Represents header cell data for {@link TableData.RowData} bound by the table column width.
     */
    public static final class TitleHeaderCellData extends HeaderCellData {

        /**
         * Null unless built with the (text, tooltip) constructor.
         */
        private final String tooltip;

        /**
         * @param tooltip specifies a title attribute to show additional information
         */
        public TitleHeaderCellData(String text, String tooltip) {
            super(text, null, null);
            this.tooltip = tooltip;
        }

        public TitleHeaderCellData(String text, Integer colSpan) {
            super(text, colSpan, null);
            this.tooltip = null;
        }

        public TitleHeaderCellData(String text) {
            super(text, null, null);
            this.tooltip = null;
        }

        @Override
        String kind() {
            return "title";
        }

        @Override
        String tooltip() {
            return tooltip;
        }

        @Override
        boolean sortable() {
            // Title headers are never sortable or filterable, so their JSON always carries false
            // for both and no filter arrays.
            return false;
        }

        @Override
        SortType sortType() {
            return null;
        }

        @Override
        boolean filterable() {
            return false;
        }

        @Override
        String[] filterValues() {
            return null;
        }

        @Override
        String[] filterNames() {
            return null;
        }

        @Override
        String[] filterTooltips() {
            return null;
        }
    }

    /**
     * Represents header cell data for {@link TableData}.
     */
    public static abstract class HeaderCellData extends CellData {

        /**
         * The lower-case name is what appears under sortType, because toJson writes toString()
         * rather than the constant name.
         */
        public enum SortType {
            // Compares values as strings
            STRING("string"),
            // Compares values as numbers
            NUMBER("number"),
            // Compares values as byte-representable sizes (e.g. 10MB)
            SIZE("size");

            final String name;

            SortType(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return name;
            }
        }

        static final String SORTABLE_KEY = "sortable";
        static final String SORT_TYPE_KEY = "sortType";
        static final String FILTERABLE_KEY = "filterable";
        static final String FILTER_VALUES_KEY = "filterValues";
        static final String FILTER_NAMES_KEY = "filterNames";
        static final String FILTER_TOOLTIPS_KEY = "filterTooltips";

        /**
         * Package-private, so header cell kinds are limited to the subclasses declared here.
         */
        HeaderCellData(String text, Integer colSpan, String classes) {
            super(text, colSpan, classes);
        }

        abstract boolean sortable();

        abstract SortType sortType();

        abstract boolean filterable();

        abstract String[] filterValues();

        abstract String[] filterNames();

        abstract String[] filterTooltips();

        /**
         * After the base fields it writes sortable, then sortType if non-null, then filterable,
         * then the three filter arrays only when filterable is true. For example, new
         * TextHeaderCellData("Size") gives kind "text", text "Size", sortable false and filterable
         * false.
         */
        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            super.toJson(builder);

            builder.append(SORTABLE_KEY, sortable());

            if (sortType() != null) {
                builder.append(SORT_TYPE_KEY, sortType().toString());
            }

            builder.append(FILTERABLE_KEY, filterable());

            if (filterable()) {
                // The three arrays are written in sequence under separate keys; their lengths are
                // not compared here.
                try (ArrayBuilder filterValuesBuilder = builder.append(FILTER_VALUES_KEY).array()) {
                    for (String filterValue : filterValues()) {
                        filterValuesBuilder.append(filterValue);
                    }
                }
                try (ArrayBuilder filterNamesBuilder = builder.append(FILTER_NAMES_KEY).array()) {
                    for (String filterName : filterNames()) {
                        filterNamesBuilder.append(filterName);
                    }
                }
                try (ArrayBuilder filterTooltipsBuilder = builder.append(FILTER_TOOLTIPS_KEY).array()) {
                    for (String filterTooltip : filterTooltips()) {
                        filterTooltipsBuilder.append(filterTooltip);
                    }
                }
            }
        }
    }

    /**
     * Represents header cell data for {@link TableData.RowData} that displays a sum of cells in the
     * column.
     */
    public static final class TotalHeaderCellData extends HeaderCellData {

        /**
         * Appended last, after all header fields, and written even when total is null.
         */
        static final String TOTAL_KEY = "total";

        private final String total;
        private final String tooltip;
        private final boolean sortable;

        /**
         * @param text the description of this cell
         * @param total the displayed value
         * @param classes specifies additional CSS classes that can be used to style this cell
         * @param tooltip specifies a title attribute to show additional information
         * @param sortable set to enable the sorting
         */
        public TotalHeaderCellData(String text, String total, String classes, String tooltip, boolean sortable) {
            super(text, null, classes);
            this.total = total;
            this.tooltip = tooltip;
            this.sortable = sortable;
        }

        @Override
        String kind() {
            return "total";
        }

        @Override
        String tooltip() {
            return tooltip;
        }

        @Override
        boolean sortable() {
            return sortable;
        }

        @Override
        SortType sortType() {
            // Always SIZE, so every total header carries sortType "size" even when sortable is
            // false.
            return SortType.SIZE;
        }

        @Override
        boolean filterable() {
            return false;
        }

        @Override
        String[] filterValues() {
            return null;
        }

        @Override
        String[] filterNames() {
            return null;
        }

        @Override
        String[] filterTooltips() {
            return null;
        }

        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            super.toJson(builder);
            // Calling the base first keeps total at the end of the cell object.
            builder.append(TOTAL_KEY, total);
        }
    }

    /**
     * Represents cell data that displays an icon for {@link TableData.RowData}.
     */
    public static final class IconCellData extends CellData {

        /**
         * Both text and classes come from the caller; the icon kind carries no tooltip.
         */
        public IconCellData(String text, String classes) {
            super(text, null, classes);
        }

        @Override
        String kind() {
            return "icon";
        }

        @Override
        String tooltip() {
            return null;
        }
    }

    /**
     * Represents cell data that shows percentage of existing value. Expects text to be a
     * byte-representation of byte size.
     */
    public static class SizeCellData extends CellData {

        static final String PERCENTAGE_KEY = "percentage";

        /**
         * Written as a number on every size cell; the constructor applies no range check.
         */
        private final double percentage;

        public SizeCellData(String text, double percentage) {
            super(text, null, null);
            this.percentage = percentage;
        }

        @Override
        String kind() {
            // The text is expected to hold a byte size, shown alongside the percentage.
            return "size";
        }

        @Override
        String tooltip() {
            return null;
        }

        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            super.toJson(builder);
            builder.append(PERCENTAGE_KEY, percentage);
        }
    }

    /**
     * Footers are rows that cover whole table down to its edges without any paddings and borders
     * between adjacent nodes. Multiple footers can be stacked one after another to allow creation
     * of relatively complicated structures like progress bars.
     */
    public static final class FooterCellData extends CellData {
        /**
         * The int colSpan is boxed into the non-null Integer, so footer cells always emit a
         * colSpan key.
         */
        public FooterCellData(String text, int colSpan) {
            super(text, colSpan, null);
        }

        /**
         * Same as above, plus extra classes written under the classes key.
         */
        public FooterCellData(String text, int colSpan, String classes) {
            super(text, colSpan, classes);
        }

        @Override
        String kind() {
            return "footer";
        }

        @Override
        String tooltip() {
            return null;
        }
    }

    /**
     * Represents cell data that displays multiple badges for {@link TableData.RowData}. The text of
     * a badges cell is a comma separated list of badge names, the optional badge classes is a comma
     * separated list of the html class aligned with its corresponding badge.
     */
    public static final class BadgesCellData extends CellData {

        static final String BADGE_CLASSES_KEY = "badgeClasses";

        /**
         * May be null, in which case no badgeClasses key is written.
         */
        private final List<String> badgeClasses;

        public BadgesCellData(List<String> texts, List<String> badgeClasses, String classes) {
            // The names are joined into the text field, for example ["a", "b"] becomes "a,b".
            super(String.join(",", texts), null, classes);
            this.badgeClasses = badgeClasses;
        }

        public BadgesCellData(List<String> texts, List<String> badgeClasses) {
            super(String.join(",", texts), null, null);
            this.badgeClasses = badgeClasses;
        }

        public BadgesCellData(List<String> texts) {
            // Delegates with null badgeClasses, leaving both classes and badgeClasses out of the
            // output.
            this(texts, null);
        }

        @Override
        String kind() {
            return "badges";
        }

        @Override
        String tooltip() {
            return null;
        }

        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            super.toJson(builder);
            if (badgeClasses != null) {
                // Joined with commas in the same way as the names, so position i in one list pairs
                // with position i in the other.
                builder.append(BADGE_CLASSES_KEY, String.join(",", badgeClasses));
            }
        }
    }

    /**
     * Represents cell data that displays multiple links for {@link TableData.RowData}. Both the
     * text of a links cell and the hrefs are a comma separated list. The text and href for each
     * link are aligned according to their position in their corresponding list.
     */
    public static final class LinksCellData extends CellData {

        static final String HREFS_KEY = "hrefs";

        /**
         * Must be non-null, because toJson joins it without a check.
         */
        private final List<String> hrefs;

        public LinksCellData(List<String> texts, List<String> hrefs, String classes) {
            // Link texts are joined into the text field, and hrefs are joined the same way at
            // serialization time, so the two comma lists line up by position.
            super(String.join(",", texts), null, classes);
            this.hrefs = hrefs;
        }

        public LinksCellData(List<String> texts, List<String> hrefs) {
            super(String.join(",", texts), null, null);
            this.hrefs = hrefs;
        }

        @Override
        String kind() {
            return "links";
        }

        @Override
        String tooltip() {
            return null;
        }

        @Override
        public void toJson(ObjectBuilder builder) throws IOException {
            super.toJson(builder);
            // Written on every links cell, unlike the optional keys in CellData.toJson.
            builder.append(HREFS_KEY, String.join(",", hrefs));
        }
    }
}
