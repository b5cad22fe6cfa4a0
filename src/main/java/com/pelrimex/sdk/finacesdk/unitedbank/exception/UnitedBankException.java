/*
 * Unchecked exception that the bank SDK throws with a message, and can also carry a separate
 * exception string set after construction.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.exception;

public class UnitedBankException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String exception;
	
	public UnitedBankException (){
	}
	
	public UnitedBankException(String string) {
		super(string);
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}


}
