/*
 * Reports whether a path names an existing file or directory, treating a null path as absent.
 */
package com.garvalia.imagestar;

import java.io.File;

public class Utilities
{
    public static boolean   IsFileExist(String inPath)
    {
        boolean   _TResult=false;
        File _TFile=null;
        
        if (null==inPath)
            return false;
        
        _TFile = new File(inPath);
        _TResult = _TFile.exists();
        return _TResult;
    }
}
