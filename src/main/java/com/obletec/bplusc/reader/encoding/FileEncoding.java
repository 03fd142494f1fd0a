/*
 * Guesses a text file's encoding. A missing or empty file gives UTF-8. Otherwise the first three
 * bytes are checked for UTF-16LE, UTF-16BE or UTF-8 byte-order marks, and failing those the whole
 * file is scanned by isUtf8, with GBK as the fallback. The other methods split a file name into
 * base name and extension and give its length.
 */
package com.obletec.bplusc.reader.encoding;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEncoding {
    public static String detectEncoding(File file) throws IOException {
	    String encoding;

        Logger.info("", "zxc filelenght = " + file.length());
        // missing or empty files are treated as UTF-8
        if (file != null && (!file.exists() || 0 >= file.length())) {
            return "UTF-8";
        }

        FileInputStream in = new FileInputStream(file);
        BufferedInputStream bin = new BufferedInputStream(in);
        byte[] buff = new byte[3];
        // For a file of one or two bytes the rest of the buffer stays 0, so only the two-byte
        // UTF-16 marks can match.
        bin.read(buff);
        in.close();
        bin.close();

        // check the byte order mark first, then scan the content
        if (buff[0] == (byte) 0xFF && buff[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
        } else if (buff[0] == (byte) 0xFE && buff[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
        } else if (buff[0] == (byte) 0xEF && buff[1] == (byte) 0xBB && buff[2] == (byte) 0xBF) {
            encoding = "UTF-8";
        } else {
            if (isUtf8(file)) {
                encoding = "UTF-8";
            } else {
                encoding = "GBK";
            }
        }

        return encoding;
    }
	
	/**
	 * Reads the whole file, counting the leading 1-bits of each lead byte to learn its sequence
	 * length; each following byte must be of the form 10xxxxxx. E.g. lead 0xE4 shifts to 0xC8 and
	 * then 0x90, giving nBytes 3, so two continuation bytes bring it back to 1. A lone 0x80 used
	 * as a lead shifts to 0 and leaves nBytes at 1, which returns false.
	 */
	public static boolean isUtf8(File file) throws IOException {
		// byte count of the current character; 1 while a lead byte is expected
		int nBytes = 1;
		int i = 0;
		byte chr;
		FileInputStream in = new FileInputStream(file);
		BufferedInputStream bin = new BufferedInputStream(in);
		int len = (int) file.length();

		while (i < len) {
			chr = (byte) bin.read(); // get next byte

			if (1 == nBytes) {
				if (chr >= 0) {
					i++;
					continue;
				}

				// how many bytes does this char contain
				while (0 != ((chr <<= 1) & 0x80)) {
					nBytes++;
				}

				if (nBytes == 1) {
					bin.close();
					in.close();
					return false;
				}

				if (nBytes > 6) {
					bin.close();
					in.close();
					return false;
				}
			} else {
				if ((chr & 0xC0) != 0x80) {
					bin.close();
					in.close();
					return false;
				} else {
					nBytes--;

					if (nBytes < 1) {
						bin.close();
						in.close();
						return false;
					}
				}
			}

			i++;
		}

		bin.close();
		in.close();
		return true;
	}
	
	public static String getBaseName(File file) {
		String baseName = file.getName().toString();
		// Directory names are returned whole.
		if (!file.isDirectory()) {
			// A file name with no dot is kept whole.
			int dot = baseName.lastIndexOf(".");
			if (dot >= 0) {
				baseName = baseName.substring(0, dot);
			}
		}

		return baseName;
	}
	
	public static String getExtension(File file) {
		String extension;
		String fName = file.getName();
		// A name with no dot gives index -1 + 1 = 0, so the whole name comes back lowercased, e.g.
		// "README" gives "readme".
		extension = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		// Directories always report "package".
		if (file.isDirectory()) {
			extension = "package";
		}

		return extension;
	}
	
	public static int getFileSize(File file) {
		// The length is cast to int.
		return (int) file.length();
	}
}
