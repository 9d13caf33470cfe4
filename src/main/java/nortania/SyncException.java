/*
 * Checked exception that pairs a message with the object the error concerns and an optional detail
 * text. The public constructors accept only an ErrorSource target, and the two-argument one leaves
 * detail null.
 */
package nortania;

public final class SyncException extends Exception {

    private final Object target;
    private final String detail;

    public SyncException(ErrorSource field, String msg) {
        super(msg);
        this.target = field;
        this.detail = null;
    }

    public SyncException(ErrorSource target, String msg, String detailMsg) {
        this((Object) target, msg, detailMsg);
    }

    private SyncException(Object target, String msg, String detail) {
        super(msg);
        this.target = target;
        this.detail = detail;
    }

    public Object getTarget() {
        return target;
    }

    public String getDetail() {
        return detail;
    }
}
