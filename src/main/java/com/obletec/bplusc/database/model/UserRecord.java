package com.obletec.bplusc.database.model;

/**
 * One row of the scrawlcount table: per user click flags and client versions.
 */
public class UserRecord
{
    public String userId;
    public String comicClickedFlag;
    public String magazineClickedFlag;
    public String bookClickedFlag;
    public String mnPaperClickedFlag;
    public String listenClickedFlag;
    public String paperModeClickedFlag;
    public String comicFlag;
    public String magazineFlag;
    public String bookFlag;
    public String mnpaperFlag;
    public String magazineClientVersion;
    public String comicClientVersion;
    public String bookClientVersion;
    public String paperFlag;
    /**
     * mnPaperClientVersion and mnpaperClientVersion are two separate fields that differ only in
     * case; setting one leaves the other unchanged.
     */
    public String mnPaperClientVersion;
    public String listenClientVersion;
    public String mnpaperClientVersion;
    public String defaultClickedFlag;
    public String spareClickedFlag;
    public String defaultClientVersion;
    public String spareClientVersion;
    public String paperModeClientVersion;
    public String flagC;
    public String flagF;
    public String bookVersion;
    public String extraN;
    public String extraQ;
}
