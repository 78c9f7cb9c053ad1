/**
 * A sunburst chart of an arc tree, drawn with D3. Each arc is sized by its own value (which
 * includes its children's), children come largest first, and arcs whose value is below the limit
 * times the root's value are left out. Hovering an arc shows its label path, value, share of the
 * root and payload.
 */
window.SunburstChart = class SunburstChart {
    /** formatValue writes an arc's value; a breakdown passes the one for its kind of values. */
    constructor(data, formatValue = String) {
        this.data = data;
        this.formatValue = formatValue;
    }

    render() {
        const size = 400;
        const root = d3.hierarchy(this.data.data, arc => arc.children);
        root.each(node => node.value = node.data.value);
        root.sort((a, b) => b.value - a.value);
        d3.partition().size([2 * Math.PI, size / 2])(root);
        const arcs = root.descendants().filter(node => node.depth > 0 && node.value >= this.data.limit * root.value);
        const color = d3.scaleOrdinal(d3.schemeTableau10);
        const arc = d3.arc()
            .startAngle(node => node.x0)
            .endAngle(node => node.x1)
            .padAngle(0.003)
            .innerRadius(node => node.y0)
            .outerRadius(node => node.y1 - 1);

        const element = Utils.create("div", "sunburst-chart");
        const container = d3.select(element).style("position", "relative").style("display", "inline-block");
        const svg = container.append("svg")
            .attr("width", size)
            .attr("height", size)
            .attr("viewBox", [-size / 2, -size / 2, size, size]);
        const tooltip = container.append("div")
            .attr("class", "sunburst-tooltip")
            .style("position", "absolute")
            .style("pointer-events", "none")
            .style("padding", "6px 8px")
            .style("background", "rgba(255, 255, 255, 0.95)")
            .style("border", "1px solid #999")
            .style("border-radius", "4px")
            .style("white-space", "nowrap")
            .style("display", "none");

        svg.append("g")
            .selectAll("path")
            .data(arcs)
            .join("path")
            .attr("d", arc)
            .attr("fill", node => color(node.ancestors().at(-2).data.label))
            .attr("fill-opacity", node => Math.max(0.35, 1 - (node.depth - 1) * 0.2))
            .on("mousemove", (event, node) => {
                const [x, y] = d3.pointer(event, element);
                tooltip.style("display", null).style("left", x + 12 + "px").style("top", y + 12 + "px");
                tooltip.html("");
                tooltip.append("div").style("font-weight", "600").text(node.ancestors().reverse().map(a => a.data.label).join(" / "));
                tooltip.append("div").text(this.formatValue(node.value) + " (" + (100 * node.value / root.value).toFixed(2) + "%)");
                for (const [key, value] of Object.entries(node.data.payload || {})) {
                    tooltip.append("div").text(key + ": " + value);
                }
            })
            .on("mouseleave", () => tooltip.style("display", "none"));

        const center = svg.append("text").attr("text-anchor", "middle").attr("font-size", 13).attr("pointer-events", "none");
        center.append("tspan").attr("x", 0).attr("dy", "-0.2em").attr("font-weight", 600).text(root.data.label);
        center.append("tspan").attr("x", 0).attr("dy", "1.3em").text(this.formatValue(root.value));
        return element;
    }
};
