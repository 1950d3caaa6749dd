/*
 * Unchecked exception with the four usual constructor forms, so throwing it needs no throws
 * clause.
 */
package wz.hospital.sz.tool;

public class IException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IException() {
    }

    public IException(String message) {
        super(message);
    }

    public IException(Throwable cause) {
        super(cause);
    }

    public IException(String message, Throwable cause) {
        super(message, cause);
    }
}
