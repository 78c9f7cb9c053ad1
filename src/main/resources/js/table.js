/**
 * A table of header and body rows. Body rows may be hidden, sorted by a header cell, filtered by a
 * header cell's choice and by the text box above the table; an accordion row shows or hides the
 * nested table in the row below it.
 */
window.Table = class Table {
    constructor(data) {
        this.data = data;
    }

    render() {
        const data = this.data;
        const element = Utils.create("div", "table-component");
        const table = Utils.create("table", data.classes ? "table " + data.classes : "table");
        const head = Utils.create("thead");
        this.body = Utils.create("tbody");
        this.columnFilters = new Map();
        this.textFilter = "";
        for (const row of data.header) {
            const tr = Utils.create("tr");
            let column = 0;
            for (const cell of row.cells) {
                tr.append(this.#headerCell(cell, column));
                column += cell.colSpan || 1;
            }
            head.append(tr);
        }
        // Each entry is a body row with its elements: the row, and the nested table's row after
        // an accordion row, which move together when the rows are sorted.
        this.entries = data.body.map(row => this.#bodyRow(row));
        this.entries.forEach(entry => this.body.append(...entry.elements));
        table.append(head, this.body);
        if (data.filterable) {
            const input = Utils.create("input", "table-filter");
            input.type = "search";
            input.placeholder = "Filter rows";
            input.addEventListener("input", () => {
                this.textFilter = input.value.toLowerCase();
                this.#filter();
            });
            element.append(input);
        }
        element.append(table);
        if (data.json !== undefined) {
            const link = Utils.create("a", "table-json", "Download JSON");
            link.href = "data:application/json;charset=utf-8," + encodeURIComponent(data.json);
            link.download = "table.json";
            element.append(link);
        }
        return element;
    }

    /** Sorts the body rows by the cells of the column, in the order of the sort type's keys. */
    sort(column, sortType, descending) {
        const key = {
            number: text => parseFloat(text),
            size: text => Utils.parseBytes(text),
        }[sortType];
        const order = (a, b) => key ? (key(a) || 0) - (key(b) || 0) : a.localeCompare(b);
        const rows = this.entries.filter(entry => !Table.#isFooter(entry.row));
        // A cell's text may be null, which sorts as empty text.
        const text = entry => Table.#cellAt(entry.row, column).text ?? "";
        rows.sort((a, b) => order(text(a), text(b)) * (descending ? -1 : 1));
        this.entries = rows.concat(this.entries.filter(entry => Table.#isFooter(entry.row)));
        this.entries.forEach(entry => this.body.append(...entry.elements));
    }

    #headerCell(cell, column) {
        const th = Table.#cell("th", cell);
        if (cell.kind === "title") {
            th.classList.add("title-cell");
            th.append(Utils.create("div", "title-text", cell.text));
            th.title = cell.tooltip === undefined ? cell.text : cell.text + "\n" + cell.tooltip;
        } else if (cell.kind === "total") {
            th.append(Utils.create("div", null, cell.text), Utils.create("div", "total", cell.total));
        } else {
            th.textContent = cell.text;
        }
        if (cell.sortable) {
            th.classList.add("sortable");
            th.addEventListener("click", event => {
                if (event.target.tagName === "SELECT") {
                    return;
                }
                const descending = th.classList.contains("ascending");
                th.closest("thead").querySelectorAll(".sortable").forEach(other => other.classList.remove("ascending", "descending"));
                th.classList.add(descending ? "descending" : "ascending");
                Utils.component(th.closest(".table-component")).sort(column, cell.sortType, descending);
            });
        }
        if (cell.filterable) {
            const select = Utils.create("select", "column-filter");
            select.append(Utils.create("option", null, "All"));
            cell.filterNames.forEach((name, i) => {
                const option = Utils.create("option", null, name);
                option.value = i;
                option.title = cell.filterTooltips[i];
                select.append(option);
            });
            select.addEventListener("change", () => {
                const value = cell.filterValues[select.value];
                if (value === undefined) {
                    this.columnFilters.delete(column);
                } else {
                    this.columnFilters.set(column, value);
                }
                this.#filter();
            });
            th.append(select);
        }
        return th;
    }

    #bodyRow(row) {
        const tr = Utils.create("tr", row.visible ? null : "hidden");
        row.cells.forEach(cell => tr.append(Table.#bodyCell(cell)));
        const entry = {row, elements: [tr]};
        if (row.kind === "accordion") {
            const nested = Utils.create("tr", "nested-row hidden");
            const td = Utils.create("td");
            td.colSpan = row.colSpan;
            td.append(Utils.element(new Table(row.content)));
            nested.append(td);
            tr.classList.add("accordion-row");
            Accordions.attach(tr, nested);
            entry.elements.push(nested);
        }
        return entry;
    }

    static #bodyCell(cell) {
        const td = Table.#cell("td", cell);
        const texts = (cell.text || "").split(",");
        switch (cell.kind) {
            case "raw":
                td.innerHTML = cell.text;
                break;
            case "icon":
                td.removeAttribute("class");
                td.append(Utils.create("span", cell.classes, cell.text));
                break;
            case "size":
                td.append(cell.text + " ", Utils.create("span", "percentage", cell.percentage.toFixed(2) + "%"));
                break;
            case "footer":
                td.classList.add("footer");
                td.textContent = cell.text;
                break;
            case "badges": {
                const classes = (cell.badgeClasses || "").split(",");
                td.append(...texts.map((text, i) => Utils.create("span", "badge " + (classes[i] || ""), text)));
                break;
            }
            case "links": {
                const hrefs = cell.hrefs.split(",");
                td.append(...texts.map((text, i) => {
                    const link = Utils.create("a", "link", text);
                    link.href = hrefs[i];
                    return link;
                }));
                break;
            }
            default:
                td.textContent = cell.text;
        }
        return td;
    }

    /** A cell element with the attributes that every kind of cell may have. */
    static #cell(tag, cell) {
        const element = Utils.create(tag, cell.classes);
        if (cell.colSpan !== undefined) {
            element.colSpan = cell.colSpan;
        }
        if (cell.width !== undefined) {
            element.width = cell.width;
        }
        if (cell.tooltip !== undefined) {
            element.title = cell.tooltip;
        }
        return element;
    }

    /** The cell of the row that covers the column, counting the columns that each cell spans. */
    static #cellAt(row, column) {
        let start = 0;
        for (const cell of row.cells) {
            start += cell.colSpan || 1;
            if (start > column) {
                return cell;
            }
        }
        return {text: ""};
    }

    static #isFooter(row) {
        return row.cells.some(cell => cell.kind === "footer");
    }

    /** Hides the rows that don't read a chosen filter value or don't contain the typed text. */
    #filter() {
        for (const entry of this.entries) {
            if (Table.#isFooter(entry.row)) {
                continue;
            }
            const matches = [...this.columnFilters].every(([column, value]) => Table.#cellAt(entry.row, column).text === value)
                && entry.elements[0].textContent.toLowerCase().includes(this.textFilter);
            entry.elements.forEach(element => element.classList.toggle("filtered-out", !matches));
        }
    }
};
