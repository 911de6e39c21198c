/*
 * Checked failure, since it extends Throwable and not Exception, carrying a RuntimeExceptionType.
 * Component.handleEvent rethrows fatal ones unchecked and returns the others as results, and the
 * manager wraps its failures as fatal.
 */
package org.normenix.component;

public class ComponetRuntimeException extends Throwable{
	private static final long serialVersionUID = -1442871251466075147L;

	public ComponetRuntimeException(RuntimeExceptionType rt) {
        this.type=rt;
    }

    public ComponetRuntimeException(String message,RuntimeExceptionType rt) {
        super(message);
        this.type=rt;
    }

    public ComponetRuntimeException(String message, Throwable cause,RuntimeExceptionType rt) {
        super(message, cause);
        this.type=rt;
    }

    public ComponetRuntimeException(Throwable cause,RuntimeExceptionType rt) {
        super(cause);
        this.type=rt;
    }

	RuntimeExceptionType type;

	public RuntimeExceptionType getType() {
		return type;
	}

	public void setType(RuntimeExceptionType type) {
		this.type = type;
	}

}
