/*
 * Exception type that puts a numeric code and a text message in front of both its message and its
 * string form, plus a static helper that renders any throwable's stack trace as text.
 */
package com.belratix.mandroid.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TrackException extends Exception {
	protected int code;
	protected String msg;

	/**
	 * The code and msg fields are never set here, so a plain instance reports code 0 and msg null
	 * ahead of the inherited text.
	 */
	public String getMessage() {
		return "code:" + code + "\nmsg:" + msg + "\n" + super.getMessage();
	}
	
	public String toString() {
		return "code:" + code + "\nmsg:" + msg + "\n" +  super.toString();
	}
	
	
	/**
	 * Returns an empty string for null. Otherwise it prints the trace into an in-memory writer and
	 * returns that text, then closes both writers and ignores any error from closing.
	 */
	public static String stackTraceToString(Throwable e) {
	    StringWriter sw = null;
	    PrintWriter pw = null;
	    String ret = "";
	    if(e == null) {
	        return ret;
	    }
	    try {
	        sw = new StringWriter();
	        pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        return sw.toString();
	    }
	    finally {
	        try {
	            if(sw != null) {
	                sw.close();
	            }
	            if(pw != null) {
	                pw.close();
	            }
	        } catch (Exception e2){}
	    }
	}

}
