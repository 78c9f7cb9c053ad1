/**
 * A title, a subtitle and one horizontal bar of segments drawn with D3: each segment as wide as
 * its value's share of all values, with its text on it, its details as its tooltip and a legend of
 * the labels. A segment with a target opens that section when clicked.
 */
window.HorizontalStackedBarChart = class HorizontalStackedBarChart {
    constructor(data) {
        this.data = data;
    }

    render() {
        const {title, subtitle, bars} = this.data;
        const width = 1000;
        const height = 36;
        const x = d3.scaleLinear([0, d3.sum(bars, bar => bar.value)], [0, width]);
        const color = d3.scaleOrdinal(d3.schemeTableau10);
        const starts = d3.cumsum(bars, bar => bar.value).map((end, i) => end - bars[i].value);

        const element = Utils.create("div", "horizontal-stacked-bar-chart");
        const chart = d3.select(element);
        chart.append("h3").style("margin", "0").text(title);
        chart.append("div").style("margin", "2px 0 8px").style("color", "#666").text(subtitle);
        // Each segment is an inner SVG, which clips its text to the segment.
        const segments = chart.append("svg")
            .attr("width", "100%")
            .attr("viewBox", [0, 0, width, height])
            .selectAll("svg")
            .data(bars)
            .join("svg")
            .attr("class", "segment")
            .attr("x", (bar, i) => x(starts[i]))
            .attr("width", bar => x(bar.value))
            .attr("height", height)
            .style("cursor", bar => bar.target === undefined ? null : "pointer")
            .on("click", (event, bar) => {
                if (bar.target !== undefined) {
                    Main.openSection(bar.target);
                }
            });
        segments.append("rect").attr("width", "100%").attr("height", "100%").attr("fill", (bar, i) => color(i));
        segments.append("text")
            .attr("x", "50%")
            .attr("y", "50%")
            .attr("dominant-baseline", "central")
            .attr("text-anchor", "middle")
            .attr("fill", "#fff")
            .attr("font-size", 14)
            .text(bar => bar.text);
        segments.filter(bar => bar.details !== undefined).append("title").text(bar => bar.details);

        const legend = chart.append("div").style("display", "flex").style("flex-wrap", "wrap").style("gap", "16px").style("margin-top", "8px")
            .selectAll("span")
            .data(bars)
            .join("span");
        legend.append("span")
            .style("display", "inline-block")
            .style("width", "12px")
            .style("height", "12px")
            .style("margin-right", "6px")
            .style("vertical-align", "middle")
            .style("background", (bar, i) => color(i));
        legend.append("span").text(bar => bar.label);
        return element;
    }
};
