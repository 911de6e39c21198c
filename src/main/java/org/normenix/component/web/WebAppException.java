package org.normenix.component.web;

/**
 * Failure of WebContainer to start or stop a web app.
 */
public class WebAppException extends Exception {
	private static final long serialVersionUID = 1L;
}
