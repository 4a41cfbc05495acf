package app.ui;

/**
 * An exception made only to carry a message to the crash report.
 */
public class ReportedException extends RuntimeException {
    public ReportedException(String message) {
        super(message);
    }
}
