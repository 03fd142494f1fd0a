// Stand-in for the Foxit PDF SDK entry point (com.foxit.service.WrapPDFFunc). The SDK's native
// memory pool, decoders and font maps have nothing to set up here; documents are opened with
// Apache PDFBox, which reads page count, page sizes, outline and password protection.
package com.foxit.service;

import com.foxitsample.exception.passwordException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;

public class WrapPDFFunc
{
    public void InitFoxitFixedMemory(int size)
    {
    }

    public void DestroyFoxitFixedMemory()
    {
    }

    public void LoadJbig2Decoder()
    {
    }

    public void LoadJpeg2000Decoder()
    {
    }

    public void LoadCNSFontCMap()
    {
    }

    public void SetFontFileMap(String fontPath)
    {
    }

    /** Opens the file; a protected file opened without its password throws passwordException. */
    public FoxitDoc createFoxitDoc(String path, String password) throws passwordException
    {
        try
        {
            PDDocument document = Loader.loadPDF(new File(path), password == null ? "" : password);
            return new FoxitDoc(document);
        }
        catch (InvalidPasswordException e)
        {
            throw new passwordException(e.getMessage());
        }
        catch (IOException e)
        {
            // an unreadable file gives a document without a handle
            return new FoxitDoc(null);
        }
    }
}
