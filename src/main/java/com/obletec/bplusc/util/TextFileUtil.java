/*
 * Reads a whole file into a string and appends text to a file, using the platform default charset
 * in both directions.
 */
package com.obletec.bplusc.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文本文件一般操作
 * 
 */
public class TextFileUtil
{

    /**
     * 读取某个文本文件全部内容
     * 
     * @throws java.io.IOException
     */
    public static String readFile( String filePath ) throws IOException
    {
        InputStream inputStream = new FileInputStream( filePath );
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies the file in 1024-byte chunks until read returns -1 at end of file.
        while ( ( len = inputStream.read( buffer ) ) != -1 )
        {
            outSteam.write( buffer, 0, len );
        }
        inputStream.close();
        // toString decodes the collected bytes with the platform default charset.
        return outSteam.toString();
    }

    /**
     * 向文本文件尾部追加文本
     */
    public static void appendFile( String fileName, String content )
    {
        FileWriter writer = null;
        try
        {
            // true opens the file in append mode, and a missing file is created.
            writer = new FileWriter( fileName, true );
            writer.write( content );
        }
        catch ( IOException e )
        {
            // Write failures are only printed, and the caller gets no signal that the text was not
            // written.
            e.printStackTrace();
        }
        finally
        {
            if ( writer != null )
            {
                try
                {
                    writer.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
