/*
 * Checked exception for query failures that keeps the causing exception and prints its stack trace
 * after its own.
 */
package edu.iu.uis.sit.util.suds;

public class SudsException extends Exception {

	Exception rootException;
	
	public SudsException(String s) {
		super(s);
		
	}
    
	
	public SudsException(String s, Exception e) {
		super(s);
		rootException = e;
		
	}
	
	public Exception getRootException() {
		return rootException;
	}
	 
	public void printStackTrace() {
		super.printStackTrace();
		if (rootException != null) {
			rootException.printStackTrace();
		}
	}
	
	
	

}
