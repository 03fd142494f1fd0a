package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil
{
    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下.
     * 
     * @param zipFile 目标文件
     * @param folderPath 解压目标路径
     * @param isTargetFolder 目标路径下不再开辟新文件夹
     */
    public static void unzip( String zipFile, String folderPath, Boolean isTargetFolder )
    {
        ZipFile zip = null;
        InputStream input = null;
        OutputStream output = null;
        
        ZipInputStream zis = null;
        try
        {
            File zfile = new File( zipFile );
            try
            {
                zip = new ZipFile( zfile );
                zis = new ZipInputStream(new FileInputStream(zfile));
            }
            catch ( FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            File fFolder;
            if(isTargetFolder)
            {
            	fFolder = new File(folderPath);
            }else
            {
            	// getFileNameWithoutExtension throws if the zip name has no dot.
            	fFolder = new File(folderPath + "/"+getFileNameWithoutExtension(zfile.getName()));
			}
            // An existing target folder is deleted completely before extraction, including when
            // isTargetFolder points at the caller's own folder.
            if ( fFolder.exists() )
            {
                // 先删除已存在的解压目录
                FileUtils.deleteRecursively( fFolder );
            }
            // 创建所得解压文件夹
            fFolder.mkdir();
            
            // 解压开始
            String fileName = null;
            // Entries are listed through ZipInputStream, but their data is read through ZipFile by
            // the same entry.
            if ( null != zis )
            {
            	ZipEntry entry = null;
    	        while ( ( entry = zis.getNextEntry() ) != null )
    	        {
    	            // 获取压缩文件内容
    	            fileName = new String( entry.getName() );
    	            // Entries whose canonical path falls outside the target folder, for example
    	            // "../x", are skipped.
    	            if ( !isInsideFolder( fFolder, fileName ) )
    	            {
    	                continue;
    	            }
    	            // 依据/切割fileName 最后一个为真实filename
    	            String[] array = fileName.split( "\\/" );
    	            // 创建解压出来的文件层次结构
    	            String tmpPath = fFolder.getAbsolutePath();
    	            int length = array.length;
    	            // Every path segment except the last becomes a directory. For "a/b/c.txt", a
    	            // and b are created and then c.txt is written.
    	            for ( int k = 0; k < length; ++k )
    	            {
    	                if ( k < ( length - 1 ) )
    	                {
    	                    tmpPath += ( "/" + array[k] + "/" );
    	                    createDirectory( tmpPath );
    	                }
    	                else if ( fileName.endsWith( "/" ) )
    	                {
    	                    createDirectory( fFolder.getAbsolutePath() + "/" + fileName );
    	                }
    	                else
    	                {
    	                    // 拷贝到本地文件
    	                    input = zip.getInputStream( entry );
    	                    output = new FileOutputStream(new File(fFolder.getAbsolutePath() + "/" + fileName));

    	                    byte[] buffer = new byte[8192];
    	                    int nIndex = 0;

    	                    while ( ( nIndex = input.read( buffer, 0, buffer.length ) ) != -1 )
    	                    {
    	                        output.write( buffer, 0, nIndex );
    	                    }
    	                }
    	            }
    	        }
    			
            }
        }
        catch ( FileNotFoundException ex )
        {
            ex.printStackTrace();
        }
        catch ( IOException ex )
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStreams(input, output, zis);
        }
    }

    
    private static boolean isInsideFolder( File folder, String entryName ) throws IOException
    {
        String base = folder.getCanonicalPath();
        String target = new File( folder, entryName ).getCanonicalPath();
        // The trailing separator check keeps a sibling such as "/out2" from matching the base
        // "/out".
        return target.equals( base ) || target.startsWith( base + File.separator );
    }
    
    public static String getFileNameWithoutExtension(String name)
    {
    	// A name with no dot is kept whole.
    	int dot = name.lastIndexOf(".");
    	return dot >= 0 ? name.substring(0, dot) : name;
    }
    
    /**
     * 创建目录.
     * 
     * @param path 创建目录名
     */
    public static void createDirectory( String path )
    {
        File tmpFile = new File( path );
        if ( !tmpFile.exists() )
        {
            tmpFile.mkdir();
        }
    }
    
    private static void closeStreams(InputStream input, OutputStream output, ZipInputStream zis)
    {
        try
        {
            if ( null != input )
            {
                input.close();
            }
            if ( null != output )
            {
                output.close();
            }
            if ( null != zis )
            {
                zis.close();
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }
}
