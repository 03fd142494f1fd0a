// Stand-in for the PDF SDK's password exception (com.foxitsample.exception): thrown when a
// document needs a password and none, or a wrong one, was given.
package com.foxitsample.exception;

public class passwordException extends Exception
{
    public passwordException(String message)
    {
        super(message);
    }
}
