/*
 * Fills an HTML template with the CSS, the JS and the data of a Report, producing one
 * self-contained file. The template is read line by line, and a line holding a marker comment is
 * replaced by the matching embedded content. For each marker, a list resource gives the candidate
 * files in order, and only those the report needs are inlined, each in its own style or script
 * tag. All lines are collected in memory and written to the target path at the end.
 */
package com.oracle.graal.reporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates an HTML report by embedding the CSS and JS resources needed by the report's components
 * and the report's data into an HTML template.
 *
 */
public final class Reporter {
    private static final String HTML_TEMPLATE = "/index.html";

    private static final String CSS_RESOURCES = "/css-resources.txt";
    private static final String CSS_OPENING_TAG = "<style>";
    private static final String CSS_CLOSING_TAG = "</style>";

    private static final String JS_RESOURCES = "/js-resources.txt";
    private static final String MINIFIED_MAIN_JS_RESOURCE = "/js/main.min.js";
    private static final String JS_OPENING_TAG = "<script>";
    private static final String JS_CLOSING_TAG = "</script>";

    private static final Pattern EMBEDDING_COMMAND_REGEX = Pattern.compile("<!-- @(.+) -->");
    private static final String CSS_EMBEDDING_COMMAND = "CSS";
    private static final String JS_EMBEDDING_COMMAND = "JS";

    /**
     * Generates an HTML report from the data represented by the report instance.
     *
     * @param report instance that contains the report's data
     * @param targetPath report's file path
     * @throws ReportGenerationError if the report generation failed
     */
    public static void generate(Report report, Path targetPath) throws ReportGenerationError {
        // Nothing is written to disk until the whole page is built, so a failure while embedding
        // leaves any existing target file untouched.
        List<String> html = new ArrayList<>();
        readAndProcessResourceLines(HTML_TEMPLATE, line -> {
            // The whole line is replaced, so any text around the marker on the same line is
            // dropped.
            Matcher m = EMBEDDING_COMMAND_REGEX.matcher(line.trim());
            if (m.find()) {
                String command = m.group(1);
                switch (command) {
                    case JS_EMBEDDING_COMMAND -> embedReportJS(report, html);
                    case CSS_EMBEDDING_COMMAND -> embedReportCSS(report, html);
                    // An unknown command emits nothing, and its marker line is dropped as well.
                    default -> {
                    }
                }
            } else {
                html.add(line);
            }
        });

        writeReportHTML(html, targetPath);
    }

    /**
     * Processors may call this again, opening an inner resource while the outer reader is still
     * open; each line is passed without its line terminator.
     */
    private static void readAndProcessResourceLines(String name, Consumer<String> processor) throws ReportGenerationError {
        try {
            var input = Reporter.class.getResourceAsStream(name);
            assert input != null : "Failed to access resource: " + name;
            // Resources are UTF-8, as the report file that Files.write writes.
            try (var reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;

                while ((line = reader.readLine()) != null) {
                    processor.accept(line);
                }
            }
        } catch (IOException e) {
            throw new ReportGenerationError("Failed reading CSS/JS resource (%s).".formatted(name), e);
        }
    }

    private static void embedReportCSS(Report report, List<String> html) {
        // The order of the list file decides the order of the style blocks, not the order of the
        // report's set.
        readAndProcessResourceLines(CSS_RESOURCES, cssFile -> {
            if (report.cssResources().contains(cssFile)) {
                html.add("\t" + CSS_OPENING_TAG);
                readAndProcessResourceLines(cssFile, line -> html.add("\t\t" + line));
                html.add("\t" + CSS_CLOSING_TAG);
            }
        });
    }

    private static void embedReportJS(Report report, List<String> html) {
        readAndProcessResourceLines(JS_RESOURCES, jsFile -> {
            // The minified main script is always embedded, whether or not any component names it.
            if (report.jsResources().contains(jsFile) || jsFile.equals(MINIFIED_MAIN_JS_RESOURCE)) {
                html.add("\t" + JS_OPENING_TAG);
                readAndProcessResourceLines(jsFile, line -> html.add("\t\t" + line));
                html.add("\t" + JS_CLOSING_TAG);
            }
        });

        // The data script comes after the component scripts, so the classes used in new X(...) are
        // already defined when it runs.
        String reportJson;
        try {
            reportJson = report.toJson();
        } catch (IOException e) {
            throw new ReportGenerationError("Failed to convert report data to JSON", e);
        }
        html.add(JS_OPENING_TAG);
        html.add(reportJson);
        html.add(JS_CLOSING_TAG);
    }

    private static void writeReportHTML(List<String> html, Path targetPath) throws ReportGenerationError {
        var targetDirectory = targetPath.getParent();
        if (targetDirectory == null) {
            // A bare file name such as report.html has no parent and is rejected here.
            throw new ReportGenerationError("Report path (%s) should always have a parent directory.".formatted(targetPath));
        }
        try {
            Files.createDirectories(targetDirectory);
        } catch (IOException e) {
            throw new ReportGenerationError("Failed creating report directory (%s).".formatted(targetDirectory), e);
        }

        try {
            // Writes UTF-8 and replaces an existing file, ending each line with the system line
            // separator.
            Files.write(targetPath, html);
        } catch (IOException e) {
            throw new ReportGenerationError("Failed writing HTML content into report file (%s).".formatted(targetPath), e);
        }
    }

    /**
     * An Error and therefore unchecked, so it can be thrown from the Consumer lambdas that process
     * resource lines.
     */
    public static final class ReportGenerationError extends Error {

        private static final long serialVersionUID = 8997054859570547145L;

        ReportGenerationError(String message) {
            super(message);
        }

        ReportGenerationError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
