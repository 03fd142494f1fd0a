package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {

	/**
	 * create file and blank directories if necessary
	 * @param path full-string path, i.e. /sdcard/myfolder/myfile.dat
	 * @param create if TRUE, creates file and parent directories 
	 * @return the file, or null if the path is null or creation failed
	 */
	public static File openFile(String path, boolean create) {
		File file = null;
		
		if(path != null)
			file = new File(path);
		
		if (file != null && !file.exists()) {
			try {
				if (create) {
					ensureDir(file.getParent());
					
					// The file is created only when external storage is mounted.
					if (getFreeSpace() != -1) {
						file.createNewFile();
					} 
				}
			}catch(Exception e) {
				e.printStackTrace();
				file = null;
			}
		}
		
		return file;
	}
	
	public static void clearTempDir() {
		String root = getExternalRoot();
		// clear tmp cache folder
		if (root != null) {
			FileCache.deletePath(root + "/" + "news_tmp/");
		}
	}

	
	public static void deleteRecursively(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] contents = file.listFiles();
				if (contents != null && contents.length > 0) {
					for (int i = 0; i < contents.length; i++) {
						deleteRecursively(contents[i]);
					}
					file.delete();
				} else
					file.delete();
			} else {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * physically delete path
	 */
	public static void deletePath(String path)
	{
		deleteRecursively(openFile(path, false));
	}

	public static boolean writeFile(File file, byte[] data) {
		boolean res = false;

		if (file != null) {
			// Returns true only when the file was opened and the whole data written.
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(file);
				output.write(data, 0, data.length);
				res = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return res;
	}

	public static boolean writeFileAt(String path, byte[] data) {
		boolean res = false;
		
		File file = openFile(path, true);
		if (file != null && file.exists()) {
			res = writeFile(file, data);
		}

		return res;
	}
	
	/**
	 * save page data into file, creating directories if needed
	 */
	public static boolean saveCachedPage(byte[] data, String prtDir, String fileName)
	{
		boolean res = false;

		String root = getExternalRoot();
		if(root==null)
			return res;
		//prtDir ->parent directory name 
		//fileName ->cached file name
		 
		String path = root + "/" + "news_tmp/" + prtDir + "/" + fileName;
		res = writeFileAt(path, data);
		
		return res;
	}
	
	public static byte[] readCachedPage(String fileName, String prtDir)
	{
		byte[] bytes = null;
		
		String root = getExternalRoot();
		if(root==null)
			return bytes;
		
		else{
			String path = root + "/" + "news_tmp/" + prtDir + "/" + fileName;
			bytes = readFileAt(path);
		}
		
		return bytes;
	}	

	/**
	 * Returns the number of free bytes on external storage.
	 * 
	 * file size < 0 if external storage can't be written
	 */
	public static long getFreeSpace() {
		long freeSpace = -1;

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			freeSpace = availableBlocks * blockSize;
		}

		return freeSpace;
	}

	public static byte[] readFile(File file) {
		byte[] bytes = null;

		if (file == null || !file.exists()) {
			return bytes;
		}
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			// available() is taken as the full file size, and a single read() call fills the
			// buffer.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer, 0, buffer.length);
			bytes = buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bytes;
	}

	public static byte[] readFileAt(String path) {
		byte[] bytes = null;
		File file = openFile(path, false);
		
		bytes = readFile(file);
		return bytes;
	}
	
	/**
	 * ensure that dir exists (i.e. creates it if necessary)
	 * 
	 */
	private static void ensureDir(String path ) {
	     File dir = new File(path);
	     if (dir == null ||  !dir.exists()) {
	    	 // Recursion ends at a directory that already exists. A null parent would throw in new
	    	 // File.
	    	 ensureDir(dir.getParent());//recursively ensure that parent exists
	    	 dir.mkdir(); 
	     }
	}

	/**
	 * Returns true if external storage exists otherwise false.
	 * 
	 * @return true if external storage exists otherwise false.
	 */
	public static final boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns the path to the external storage root. Null if external storage does not exist.
	 * 
	 * @return The external storage root.
	 */
	public static final String getExternalRoot() {
		String root = null;
		
		if(isExternalMounted()) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		return root;
	}
}
