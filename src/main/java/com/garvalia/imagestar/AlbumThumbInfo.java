/*
 * Pairs a thumbnail's file path and ID with the ID of the image it was made from, and records
 * whether the thumbnail file exists. Each path the class takes in is checked on disk at that
 * moment, whether it comes through the three-argument constructor, SetThumbPath or SetAllInfo. The
 * copy constructor copies the flag instead of checking again.
 */
package com.garvalia.imagestar;

public class AlbumThumbInfo {
    /**
     * The defaults mark an unset entry: a null path, -1 for both IDs and no file.
     */
    public AlbumThumbInfo(){
        m_thumbPath = null;
        m_thumbID = -1;
        m_OriPicID = -1;
        m_IsExist = false;
    }
    public AlbumThumbInfo(String inThumbPath, int inThumbID, int inOriPicID){
        m_thumbPath = inThumbPath;
        m_thumbID = inThumbID;
        m_OriPicID = inOriPicID;
        m_IsExist = Utilities.IsFileExist(inThumbPath);
    }
    public AlbumThumbInfo(AlbumThumbInfo inInfo){
        m_thumbPath = inInfo.m_thumbPath;
        m_thumbID = inInfo.m_thumbID;
        m_OriPicID = inInfo.m_OriPicID;
        m_IsExist = inInfo.m_IsExist;
    }


    public String GetThumbPath(){
        return m_thumbPath;
    }
    public int GetThumbID(){
        return m_thumbID;
    }
    public int GetOriPicID() {return m_OriPicID;}
    public boolean IsExist(){return m_IsExist;}


    public void SetThumbPath(String inPath){
        m_thumbPath = inPath;
        m_IsExist = Utilities.IsFileExist(inPath);
    }
    public void SetThumbID(int inID) {m_thumbID = inID;}
    public void SetPicID(int inID) {m_OriPicID = inID;}
    public void SetAllInfo(String inThumbPath, int inThumbID, int inOriPicID) {
        m_thumbPath = inThumbPath;
        m_thumbID = inThumbID;
        m_OriPicID = inOriPicID;
        m_IsExist = Utilities.IsFileExist(inThumbPath);
        return;
    }

    private boolean m_IsExist;
    private String m_thumbPath;
    private int m_thumbID;
    private int m_OriPicID;
}
