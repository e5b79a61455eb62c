/*
 * Computes MD5 digests as lowercase hex strings for strings and file contents. Password checks
 * compare against a stored hex digest. Every method shares one static MessageDigest. Each hash
 * relies on digest() or reset() to clear that state before the next call begins. The File overload
 * skips common image, audio, video and archive extensions and returns a fixed marker string
 * instead of a digest.
 */
package com.garvalia.imagestar.utils.web;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserMD5Utils
{
    private static final String LOG_TAG = "UserMD5Utils";

    private static final int MD5_BIT = 32;

    /**
     * Created once in the static block. If MD5 cannot be obtained it stays null, and every hashing
     * method then fails when used.
     */
    protected static MessageDigest messagedigest = null;

    private static final int BUFFER_BLOCK = 8192;

    private static final String MD5_CHARSET = "iso-8859-1";

    static {  
        try {  
            messagedigest = MessageDigest.getInstance("MD5");  
        } catch (NoSuchAlgorithmException nsaex) {  
            Log.e(LOG_TAG, "MD5 MessageDigest init failed: " + nsaex.getMessage());
            nsaex.printStackTrace();
        }
    }

    // jpg/jpeg/png/gif/bmp/tif/tiff/mpo/jps
    // mp3/wma/m4a/aac/ogg/amr/mid/midi/wav/wave
    // 3gpp/mp4/avi/3gp/m4v/flv/wmv/3g2
    // zip/rar/ar/bz2/cbz/gz/jar/lzma/tar/xz
    private static String[] szFileExt = 
    {
        ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".tif", ".tiff", ".mpo", ".jps",
        ".mp3", ".wma", ".m4a", ".aac", ".ogg", ".amr", ".mid", ".midi", ".wav", ".wave",
        ".3gpp", ".mp4", ".avi", ".3gp", ".m4v", ".flv", ".wmv", ".3g2",
        ".zip", ".rar", ".ar", ".bz2", ".cbz", ".gz", ".jar", ".lzma", ".tar", ".xz"  
    };

    /**
     * 获取一个字符串的MD5校验值
     */
    public static String getMD5String(String str)
    {
        try
        {
            // The string is encoded as ISO-8859-1, one byte per character, so str.length() equals
            // the byte count.
            messagedigest.update(str.getBytes(MD5_CHARSET), 0, str.length());
        }
        catch (UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }

        // digest() also resets the shared digest, ready for the next call.
        return convertToHex(messagedigest.digest());
    }

    /**
     * 转换函数，将二进制数据转换成十六进制格式
     */
    private static String convertToHex(byte[] data)
    {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < data.length; i++)
        {
            // The unsigned shift and the 0x0F mask keep negative bytes in range: byte -1 becomes
            // 0x0FFFFFFF after the shift, and the mask leaves 15, which prints as 'f'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;

            do
            {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                {
                    buf.append((char) ('0' + halfbyte));
                }
                else
                {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }

        return buf.toString();
    }

    /**
     * 根据文件获取其MD5校验值
     */
    public static String getFileMD5String(File file)
    {
        String szMD5Result = "";

        FileInputStream in = null;
        try
        {
            // get file extension.
            String name = file.getName();
            // For "IMG.JPG" the suffix is ".JPG", which matches ".jpg", so no hash is computed.
            int nPos = name.lastIndexOf(".");
            if (nPos != -1)
            {
                String fileType = name.substring(nPos);
                for (int i = 0; i < szFileExt.length; i++)
                {
                    if (fileType.equalsIgnoreCase(szFileExt[i]))
                    {
                        // A fixed marker is returned in place of a digest, so callers must tell it
                        // apart from a real hash.
                        return "dont_compute_md5";
                    }
                }
            }

            // compute file md5
            in = new FileInputStream(file);
            byte buffer[] = new byte[BUFFER_BLOCK];
            int length;
            while ((length = in.read(buffer)) != -1)
            {
                messagedigest.update(buffer, 0, length);
            }

            return convertToHex(messagedigest.digest());
        }
        catch (FileNotFoundException fileNotFoundEx)
        {
            Log.e(LOG_TAG, "getFileMD5String: " + fileNotFoundEx.getMessage());
            fileNotFoundEx.printStackTrace();
            // The file could not be opened, so nothing was fed to the digest; no reset is needed
            // and an empty string is returned.
            return szMD5Result;
        }
        catch (IOException ioEx)
        {
            Log.e(LOG_TAG, "getFileMD5String: " + ioEx.getMessage());
            ioEx.printStackTrace();
            // A read that fails partway leaves bytes in the shared digest; reset() clears them so
            // the next hash is not affected.
            messagedigest.reset();
            return szMD5Result;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioException)
                {
                    Log.e(LOG_TAG, "getFileMD5String: " + ioException.getMessage());
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * Same hashing as the File overload but with no extension check. It returns null rather than
     * an empty string on failure.
     */
    public static String getFileMD5String(String filepath)
    {
        String szMD5Result = null;

        FileInputStream in = null;
        try
        {
            File file = new File(filepath);
            in = new FileInputStream(file);
            byte buffer[] = new byte[BUFFER_BLOCK];
            int length;
            while ((length = in.read(buffer)) != -1)
            {
                messagedigest.update(buffer, 0, length);
            }

            return convertToHex(messagedigest.digest());
        }
        catch (FileNotFoundException fileNotFoundEx)
        {
            Log.e(LOG_TAG, "getFileMD5String: " + fileNotFoundEx.getMessage());
            fileNotFoundEx.printStackTrace();
            return szMD5Result;
        }
        catch (IOException ioEx)
        {
            Log.e(LOG_TAG, "getFileMD5String: " + ioEx.getMessage());
            ioEx.printStackTrace();
            messagedigest.reset();
            return szMD5Result;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioException)
                {
                    Log.e(LOG_TAG, "getFileMD5String: " + ioException.getMessage());
                    ioException.printStackTrace();
                }
            }
        }
    }

    public static boolean checkPassword(String password, String md5PwdStr)
    {
        String s = getMD5String(password);
        // The stored value must be lowercase hex, as produced by convertToHex, for equals() to
        // match.
        return s.equals(md5PwdStr);
    }
}
