/*
 * Names the events of a report: automatic or manual starts and stops of a recording, a plain
 * capture, and a capture taken after a recording.
 */
package eldalin;

public enum RecordEvent {
    /**
     * 自动记录开始
     */
    RECORD_AUTO_START,

    /**
     * 手动记录开始
     */
    RECORD_MANUAL_START,

    /**
     * 自动记录结束
     */
    RECORD_AUTO_STOP,

    /**
     * 手动记录结束
     */
    RECORD_MANUAL_STOP,

    /**
     * 正常截图
     */
    CAPTURE_NORMAL,

    /**
     * 记录之后截图
     */
    CAPTURE_AFTER_RECORD
}
