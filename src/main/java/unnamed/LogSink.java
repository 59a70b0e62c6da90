/*
 * Destination for log messages. It receives a tag, a numeric level, a message and a throwable, and
 * reports its own level.
 */
package unnamed;

public interface LogSink {

    void log(String tag, int level, String message, Throwable ex);

    int getLevel();

}
