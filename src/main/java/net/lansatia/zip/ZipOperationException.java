package net.lansatia.zip;

public class ZipOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ZipOperationException(String message) {
		super(message);
	}
}
