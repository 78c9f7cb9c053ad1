/**
 * A breakdown: a heading and one tab per type (expert types only in expert mode), each showing a
 * sunburst chart of the type's arcs and, beside it, a table of the same arcs.
 */
window.Breakdown = class Breakdown {
    constructor(data) {
        this.data = data;
    }

    render() {
        const data = this.data;
        const element = Utils.create("div", "breakdown");
        const heading = Utils.create("h3", "breakdown-name", data.name);
        if (data.tooltip !== undefined) {
            heading.title = data.tooltip;
        }
        const tabs = [];
        data.types.forEach((type, i) => {
            if (type.expertFeature && expertMode !== "true") {
                return;
            }
            const kind = data.tableValueKinds[i];
            const formatValue = kind === "size" ? Utils.formatBytes : String;
            const content = Utils.create("div", "breakdown-content");
            // The components in the order that Breakdown.components() names them.
            content.append(Utils.element(new SunburstChart(data.data[i], formatValue)),
                Utils.element(new Table(Breakdown.#tableData(data.tableName, data.data[i].data, kind, formatValue))));
            tabs.push({name: type.name, tooltip: type.tooltip, content, index: i});
        });
        const selected = Math.max(0, tabs.findIndex(tab => tab.index === data.defaultIndex));
        element.append(heading, Tabs.create(tabs, selected, data.typesTooltip));
        return element;
    }

    /** A table of the arc's children, largest first; a child with children opens its own table. */
    static #tableData(name, arc, kind, formatValue) {
        const header = {
            kind: "header",
            visible: true,
            cells: [
                {kind: "text", text: name, sortable: true, sortType: "string"},
                {kind: "text", text: "Value", sortable: true, sortType: kind},
            ],
        };
        const body = [...arc.children].sort((a, b) => b.value - a.value).map(child => {
            const cells = [{kind: "text", text: child.label}, {kind: "text", text: formatValue(child.value)}];
            if (child.children.length === 0) {
                return {kind: "plain", cells, visible: true};
            }
            return {kind: "accordion", cells, visible: true, colSpan: 2, content: Breakdown.#tableData(name, child, kind, formatValue)};
        });
        return {header: [header], body, filterable: false};
    }
};
