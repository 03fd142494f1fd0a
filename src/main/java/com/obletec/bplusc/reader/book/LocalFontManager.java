/*
 * Keeps a registry of the TrueType fonts found under a directory and maps each font's preferred
 * name to its file in both directions. Every change is mirrored into FontFactory.
 * loadFontDirectory scans recursively, parses each newly seen file with one shared FontNameReader
 * and registers it, then unregisters files that have vanished since the last scan. The instance is
 * a lazily created singleton that release tears down.
 */
package com.obletec.bplusc.reader.book;

import com.neusoft.html.elements.support.font.FontFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地字体管理，负责扫描并注册本地字体文件
 */
public class LocalFontManager {

    private static LocalFontManager instance;

    private List fontFiles;
    private FontNameReader fontTable;
    private Map nameToFile = new HashMap();
    private Map fileToName = new HashMap();

    private LocalFontManager() {
        this.fontFiles = null;
        this.fontTable = null;
        this.fontFiles = new ArrayList();
        this.fontTable = new FontNameReader();
    }

    public static LocalFontManager getInstance() {
        if (instance == null) {
            instance = new LocalFontManager();
        }
        return instance;
    }

    public synchronized void loadFontDirectory(String fontDir){
        List collectedFonts = collectFontFiles(new File(fontDir));
        for(File file : (List<File>) collectedFonts){
            // Only files missing from the previous scan are parsed. registerFont must succeed
            // before the name is read, because the shared reader holds the names of whichever file
            // it loaded last.
            if(!this.fontFiles.contains(file) && registerFont(file)){
                String preferredName = this.fontTable.getPreferredName();
                this.nameToFile.put(preferredName, file);
                this.fileToName.put(file, preferredName);
                FontFactory.setLocalFont(preferredName, file);
            }
        }

        // fontFiles still holds the previous scan at this point, so this pass finds fonts whose
        // files are gone. For each one it drops both map entries and the FontFactory registration.
        for(File file : (List<File>) this.fontFiles){
            if(!collectedFonts.contains(file)){
                String name = (String)this.fileToName.get(file);
                this.nameToFile.remove(name);
                FontFactory.removeLocalFont(name);
                this.fileToName.remove(file);
            }
        }

        this.fontFiles.clear();
        // The new scan becomes the baseline for the next call, including any files that failed to
        // parse.
        this.fontFiles = collectedFonts;
    }

    private List collectFontFiles(File fontDir) {
        List files = new ArrayList();
        if(fontDir.exists() && fontDir.isDirectory()) {
            File[] children = fontDir.listFiles();
            if(children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    if(children[i].isDirectory()) {
                        files.addAll(collectFontFiles(children[i]));
                    }
                    else {
                        String absolutePath = children[i].getAbsolutePath();
                        int pos = absolutePath.lastIndexOf('.');
                        if(pos > -1) {
                            // The match uses the last dot in the absolute path and ignores case,
                            // so "a.TTF" is taken while ".otf" files and files without an
                            // extension are not.
                            if(absolutePath.substring(pos).equalsIgnoreCase(".ttf")) {
                                files.add(children[i]);
                            }
                        }
                    }
                }
            }
        }
        return files;
    }

    private boolean registerFont(File fontFile){
        boolean result = false;
        // Returns true when the file exists and parsing throws no IOException. A non-TrueType file
        // therefore still returns true, with the reader left empty.
        if(fontFile.exists())
        {
            try {
                this.fontTable.loadFile(fontFile.getAbsolutePath());
                result = true;
            } catch (IOException e) {
            }
        }
        return result;
    }

    public void release(){
        // Only the current singleton is cleared, so getInstance builds a fresh manager afterwards.
        // Once the maps are nulled, hasFont and containsFontName return false.
        if(instance == this){
            instance = null;
        }

        if(this.fontTable != null){
            this.fontTable.clear();
            this.fontTable = null;
        }

        if(this.nameToFile != null){
            this.nameToFile.clear();
            this.nameToFile = null;
        }

        if(this.fileToName != null){
            this.fileToName.clear();
            this.fileToName = null;
        }

        if(this.fontFiles != null){
            this.fontFiles.clear();
            this.fontFiles = null;
        }
    }

    public boolean hasFont(String fontName){
        return (this.nameToFile != null && this.nameToFile.containsKey(fontName));
    }

    public void loadFonts(String fontDir){
        loadFontDirectory(fontDir);
    }

    public Map getFontList(){
        return getNameToFileMap();
    }

    public Map getNameToFileMap(){
        // Returns the live map rather than a copy, so callers see later scans and any change they
        // make alters the registry itself.
        return this.nameToFile;
    }

    public static boolean isInstanced() {
        return instance != null;
    }

    public boolean containsFontName(String fontName) {
        return this.nameToFile != null && this.nameToFile.containsKey(fontName);
    }
}
