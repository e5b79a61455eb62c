/*
 * Holds one image's file path, store ID, EXIF rotation, pixel size and whether the file exists.
 * SetPath records only the path and its existence. SetAllInfo also reads the EXIF orientation and
 * then the header size, in that order, because the angle step relies on the existence flag set
 * just before it. Width and height stay 0 until SetAllInfo runs.
 */
package com.garvalia.imagestar;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

public class AlbumInfo {

    public AlbumInfo(){
        m_Path = null;
        m_ID = -1;
        m_Angle = -1;
        m_IsExist = false;
    }
    public AlbumInfo(String inPath, int inID, int inAngle,boolean inExist){
        m_Path = inPath;
        m_ID = inID;
        m_Angle = inAngle;
        m_IsExist = inExist;
    }
    public AlbumInfo(AlbumInfo inInfo){
        m_Path = inInfo.m_Path;
        m_ID = inInfo.m_ID;
        m_Angle = inInfo.m_Angle;
        m_IsExist = inInfo.m_IsExist;
    }

    public String GetPath(){
        return m_Path;
    }
    public int GetID(){
        return m_ID;
    }
    public boolean IsExist(){
        return m_IsExist;
    }
    //GetAngle == 0 : Normal  > 0 : Rotation angle  == -2 无法获取、== -1 : Not Exist
    public int GetAngle(){
        return m_Angle;
    }
    public int GetWidth()
    {
        return m_Width;
    }
    public int GetHeight()
    {
        return m_Height;
    }

    public void SetPath(String inPath){
        m_Path = inPath;
        // Existence is checked again on every path change, so IsExist follows the latest path.
        m_IsExist = Utilities.IsFileExist(inPath);
    }
    public void SetID(int inID){
        m_ID = inID;
    }
    public void SetAllInfo(String inPath, int inID){
        m_Path = inPath;
        m_ID = inID;
        m_IsExist = Utilities.IsFileExist(inPath);
        this.SetAngle();
        this.SetSize();
        return;
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated. The catch sets both sides to
     * -1. A file that fails without throwing leaves whatever the decoder wrote into the out
     * fields.
     */
    private void SetSize(){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(m_Path,opts);
            m_Width = opts.outWidth;
            m_Height = opts.outHeight;
        } catch (Exception e){
            m_Width = -1;
            m_Height = -1;
        }
        return;
    }

    /**
     * Maps the four plain EXIF rotations to degrees and every other tag value, including a missing
     * or mirrored one, to 0. A missing file gives -1 and an EXIF read that throws gives -2.
     */
    private void SetAngle(){
        if(m_IsExist == false){
            m_Angle = -1;
            return;
        }
        try{
            ExifInterface exif = new ExifInterface(m_Path);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch(result){
                case ExifInterface.ORIENTATION_NORMAL:{
                    m_Angle = 0;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90:{
                    m_Angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:{
                    m_Angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270:{
                    m_Angle = 270;
                    break;
                }
                default:{
                    m_Angle = 0;
                    break;
                }
            }
        }
        catch(IOException e){
            m_Angle = -2;
        }
        return;
    }

    private String m_Path;
    private int m_ID;
    private int m_Angle;
    private int m_Width;
    private int m_Height;
    private boolean m_IsExist;
}
