/**
 * A library for creating reports from Graal tools output (e.g., SVM build report or PGO
 * instrumentation report).
 */
module com.oracle.graal.reporter {

    requires jdk.graal.compiler;
    requires org.graalvm.collections;

    // These packages are exported only to the named enterprise module, so no other module can
    // compile against the reporter API.
    exports com.oracle.graal.reporter
            to com.oracle.svm.svm_enterprise;
    exports com.oracle.graal.reporter.component
            to com.oracle.svm.svm_enterprise;
    exports com.oracle.graal.reporter.data
            to com.oracle.svm.svm_enterprise;
}
