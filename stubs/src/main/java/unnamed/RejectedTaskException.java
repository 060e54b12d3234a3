package unnamed;

/** Stand-in for the rejected-task exception the observers map to ErrorData (no file defines it). */
public class RejectedTaskException extends RuntimeException {
}
