/*
 * Listener for a recording's lifecycle: its start, its attempted stop, closing, and completion
 * with a result string.
 */
package eldalin;

public interface ReportListener {
    /**
     * 当开始时
     */
    void onStart(RecordEvent recordEvent);

    /**
     * 当记录尝试结束时
     */
    void onStop(RecordEvent recordEvent);

    void close();

    /**
     * 当所有任务都结束时
     */
    void onComplete(RecordEvent recordEvent, String value);
}
