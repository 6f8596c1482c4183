/*
 * Checked exception that carries any Exception raised by the database helpers as its cause.
 */
package com.lanvero.imemodule.database;

public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatabaseException(Exception e) {
		super(e);
	}

}
