/*
 * A checked exception type with an optional message; it adds no fields or behaviour.
 */
package valmemex.common.files;

public class RebootException extends Exception {
	private static final long serialVersionUID = 1L;

	public RebootException() {
		super();
	}
	
	public RebootException(String msg) {
		super(msg);
	}

	public static void main(String[] args) {
	}
}
