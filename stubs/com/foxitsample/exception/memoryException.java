// Stand-in for the PDF SDK's out-of-memory exception (com.foxitsample.exception).
package com.foxitsample.exception;

public class memoryException extends Exception
{
    public memoryException(String message)
    {
        super(message);
    }
}
