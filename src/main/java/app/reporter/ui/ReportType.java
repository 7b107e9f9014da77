/*
 * Report categories whose ordinals are sent to the reporting service, with Bugreport first.
 */
package app.reporter.ui;

public enum ReportType {
    Bugreport,
    Feedback
}
