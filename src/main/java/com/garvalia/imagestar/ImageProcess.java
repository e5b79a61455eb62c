/*
 * Reads image files into arrays of packed colour ints. GetImageSize reads only the stored
 * dimensions, and GetImageAngle turns the EXIF orientation into degrees. LoadImage and
 * createImageThumbnail combine the two to choose a subsampling factor, decode, rotate, rescale to
 * the exact target and copy out a centred region. Both loaders return null instead of throwing
 * when a file cannot be read. Their results end with two ints holding the width and height, except
 * LoadImage's type 1 result, which has no such ending. computeSampleSize separately derives a
 * sample factor from a minimum side or a pixel cap.
 */
package com.garvalia.imagestar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ImageProcess extends QtActivity {
    private static ImageProcess m_Instance = null;
    public ImageProcess() {
        m_Instance = this;
    }

    /**
     * Only the header is decoded, so opts carries the stored width and height without pixels. An
     * exception is logged and swallowed, and callers treat a non-positive side as unreadable.
     */
    public static BitmapFactory.Options GetImageSize(String inPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(inPath, opts);
        } catch (Exception e) {
            Log.d("ImagePorcessError", "Error On Inital data");
        }
        Log.d("Java", inPath + " " + "Width of Image is " + opts.outWidth + " " + "Height of Image is " + opts.outHeight);
        return opts;
    }

    /**
     * Builds a fixed 504 by 716 white sheet and draws the input centred within a 408-pixel band
     * that starts 48 pixels from the left, with its top 66 pixels down. For example, a 300-wide
     * input gets x = (408-300)/2+48 = 102.
     */
    public static Bitmap BuildLomoImage(Bitmap inLomo) {

        int[] _TColors = new int[504 * 716];
        for (int i = 0; i < _TColors.length; i++) {
            _TColors[i] = Color.WHITE;
        }
        Bitmap _TBgmap = Bitmap.createBitmap(_TColors, 504, 716, inLomo.getConfig());
        Bitmap _TFinal = Bitmap.createBitmap(504, 716, inLomo.getConfig());

        Canvas canvas = new Canvas(_TFinal);
        canvas.drawBitmap(_TBgmap, 0, 0, null);
        int _Tx = (408 - inLomo.getWidth()) / 2 + 48;
        int _Ty = 66;
        canvas.drawBitmap(inLomo, _Tx, _Ty, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return _TFinal;
    }

    /**
     * inType 1 returns 504*716 pixels with no trailer; other types return inWidth*inHeight pixels
     * then inWidth and inHeight. If either request side is 0 or less, both take the upright image
     * size. Null when the image cannot be decoded; unreadable EXIF counts as upright.
     */
    public static int[] LoadImage(String inPath, int inWidth, int inHeight, int inType) {
        BitmapFactory.Options opts = GetImageSize(inPath);

        //Read In Real Size
        opts.inJustDecodeBounds = false;
        // Bounds-only mode was just switched off so that the later decode with these same options
        // returns pixels. The sides read here are still the stored, unrotated ones.
        int _TImgCurWidth = opts.outWidth;
        int _TImgCurHeight = opts.outHeight;

        int[] Pixels;
        Bitmap bitmap = null;
        Bitmap _TFinalMap;
        if (_TImgCurWidth <= 0 || _TImgCurHeight <= 0) {
            return null;
        }
        Log.d("ImagePorcess", "RequestSize " + inWidth + " " + inHeight + " ImageSize " + _TImgCurWidth + " " + _TImgCurHeight);

        // An unreadable EXIF (-1) is clamped to 0, so the image counts as upright instead of
        // failing.
        int _TAngleUp = Math.max(GetImageAngle(inPath), 0);
        int _TAngleAj = 0;
        if (_TAngleUp == 90 || _TAngleUp == 270) {
            _TImgCurWidth = opts.outHeight;
            _TImgCurHeight = opts.outWidth;
        }
        // With a non-positive request the request becomes the upright image size, so the scale
        // works out to 1.
        if (inWidth <= 0 || inHeight <= 0) {
            inWidth = _TImgCurWidth;
            inHeight = _TImgCurHeight;
        }

        float _TReqRatio = (float) inWidth / (float) inHeight;
        float _TImageRatio = (float) _TImgCurWidth / (float) _TImgCurHeight;

        // For any type except 0, a portrait request for a landscape image, or the reverse, adds a
        // 90-degree turn and swaps the sides. A ratio of exactly 1 on either side never triggers
        // this.
        if (inType != 0) {
            if (_TReqRatio > 1.0 && _TImageRatio < 1.0 || _TReqRatio < 1.0 && _TImageRatio > 1.0) {
                int _TTempInt = 0;
                _TAngleAj = 90;
                _TTempInt = _TImgCurWidth;
                _TImgCurWidth = _TImgCurHeight;
                _TImgCurHeight = _TTempInt;
                _TImageRatio = (float) _TImgCurWidth / (float) _TImgCurHeight;
            }
        }

        float _TImageScale;
        // Type 1 fits the whole image inside the request, and every other type covers the request,
        // leaving overflow for the final crop. For example, a 4000x3000 image with a 400x400
        // request gives 0.1 for type 1 and about 0.133 otherwise.
        if (inType == 1) {
            if (_TReqRatio > _TImageRatio) {
                _TImageScale = (float) inHeight / (float) _TImgCurHeight;
            } else {
                _TImageScale = (float) inWidth / (float) _TImgCurWidth;
            }
        } else {
            if (_TReqRatio > _TImageRatio) {
                _TImageScale = (float) inWidth / (float) _TImgCurWidth;
            } else {
                _TImageScale = (float) inHeight / (float) _TImgCurHeight;
            }

        }
        float _TSampleSize = 1f / _TImageScale;

        // The decoder shrinks only by whole factors, so the fraction is truncated (7.5 becomes 7)
        // and the matrix scale below makes up the rest. Upscaling keeps a factor of 1.
        opts.inSampleSize = _TSampleSize > 1f ? (int) _TSampleSize : 1;

        //预期宽度，用于修正BitmapFactory返回图片尺寸的误差
        float _TExpectWidth = (float) opts.outWidth / (float) opts.inSampleSize;
        Log.d("ImagePorcess", "SampleSize " + opts.inSampleSize + " ScaleSize " + _TSampleSize + " ImageScale " + _TImageScale + " exected " + _TExpectWidth);
        try {
            bitmap = BitmapFactory.decodeFile(inPath, opts);
        } catch (Exception e) {
            Log.d("ImagePorcessError", "Error On DecodeFile");
        }
        if (bitmap == null) {
            return null;
        }
        int _TsWidth = bitmap.getWidth();
        int _TsHeight = bitmap.getHeight();
        // The decoder may use a smaller factor than requested, so the width it returns is compared
        // with the stored width divided by the requested factor. For 4000 wide and factor 5 the
        // expected width is 800; if a factor of 4 gives 1000 instead, the fix scale is 0.8.
        float _TExpectFixScale = _TExpectWidth / _TsWidth;

        Log.d("ImagePorcessError", "Data0 " + inPath + " " + _TsWidth + " " + _TsHeight
                + " " + (_TAngleAj + _TAngleUp) + " " + _TExpectFixScale);
        Matrix _TTransformMatrix = new Matrix();
        // The EXIF turn and the orientation-match turn are applied together, and a sum of 360 (270
        // plus 90) counts as no turn.
        if ((_TAngleAj + _TAngleUp) % 360 != 0) {
            _TTransformMatrix.postRotate(_TAngleAj + _TAngleUp);
        }
        // The factor inSampleSize / _TSampleSize * fix restores the wanted scale after sampling.
        // For a sample of 5.0 decoded at factor 4, it is 1 * 0.8, turning 1000 into 800. The step
        // is skipped when the factor is within 0.0001 of exact.
        if (Math.abs(_TSampleSize - opts.inSampleSize) > 0.0001 || Math.abs(_TExpectFixScale - 1) > 0.0001) {
            _TTransformMatrix.postScale((float) opts.inSampleSize / _TSampleSize * _TExpectFixScale, (float) opts.inSampleSize / _TSampleSize * _TExpectFixScale);
        }
        _TFinalMap = Bitmap.createBitmap(bitmap, 0, 0, _TsWidth, _TsHeight, _TTransformMatrix, true);

        Log.d("ImagePorcessError", "Data1 " + _TFinalMap.getWidth() + " " + _TFinalMap.getHeight());

        // Type 1 places the fitted image on the fixed sheet and returns its 504*716 pixels, so
        // here the request only sets the fit.
        if (inType == 1) {
            Pixels = new int[504 * 716];
            Pixels[0] = 0;
            Bitmap _TOutput = BuildLomoImage(_TFinalMap);
            _TOutput.getPixels(Pixels, 0, 504, 0, 0, 504, 716);
            _TOutput.recycle();
        } else {
            // For the other types the scaled image covers the request. A wider result is cropped
            // to a centred column band and a taller one to a centred row band; for example, a
            // 533x400 result for a 400x400 request starts at x = 66.
            Pixels = new int[inWidth * inHeight + 2];
            Pixels[inWidth * inHeight] = inWidth;
            Pixels[inWidth * inHeight + 1] = inHeight;
            Pixels[0] = 0;
            if ((float) _TFinalMap.getWidth() / (float) _TFinalMap.getHeight() > _TReqRatio) {
                _TFinalMap.getPixels(Pixels, 0, inWidth, (_TFinalMap.getWidth() - inWidth) / 2, 0, inWidth, inHeight);
            } else {
                _TFinalMap.getPixels(Pixels, 0, inWidth, 0, (_TFinalMap.getHeight() - inHeight) / 2, inWidth, inHeight);
            }
        }

        _TFinalMap.recycle();
        bitmap.recycle();
        return Pixels;
    }

    /**
     * Returns inWidth*inHeight pixels then inWidth and inHeight, or null when size or EXIF cannot
     * be read or the image cannot be decoded. At 90 or 270 degrees the stored sides are swapped
     * before comparing ratios.
     */
    public static int[] createImageThumbnail(String filePath, int inWidth, int inHeight) {
        BitmapFactory.Options opts = null;

        Log.d("ImageProcess", "InCIT: " + filePath);
        opts = GetImageSize(filePath);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        // Unlike LoadImage, an unreadable EXIF here makes the whole call return null.
        int angle = GetImageAngle(filePath);
        if (angle < 0) {
            return null;
        }

        int imageWidth = -1;
        int imageHeight = -1;
        if ((angle == 0) || (angle == 180)) {
            imageWidth = opts.outWidth;
            imageHeight = opts.outHeight;
        } else {
            imageHeight = opts.outWidth;
            imageWidth = opts.outHeight;
        }

        float ratioOrigin = (float) imageWidth / (float) imageHeight;
        float ratioDesire = (float) inWidth / (float) inHeight;

        //是否需要居中截取
        int scaleOrClip = 0;   //0：尺寸一致  1：居中截取
        //以高度还是宽度为基准
        int wOrH = 0;       //1：高度  2：宽度
        int DecodeWidth = 0;
        int DecodeHeight = 0;

        // A relatively wider image is matched on height and a taller or equally shaped one on
        // width, so the target covers the request in both directions. For example, 4000x3000 for
        // 200x200 matches height, giving a 266x200 target and a requested factor of 3000/200 = 15.
        if (ratioOrigin > ratioDesire) {
            wOrH = 1;
        } else {
            wOrH = 2;
        }

        if (wOrH == 1) {
            DecodeHeight = inHeight;
            DecodeWidth = (int) ((float) DecodeHeight * ratioOrigin);
            // Integer division truncates, and a source smaller than the request gives 0, which the
            // decoder treats like 1. Using the rotated sides is fine because the factor shrinks
            // both sides equally.
            opts.inSampleSize = imageHeight / inHeight;
        } else {
            DecodeWidth = inWidth;
            DecodeHeight = (int) ((float) DecodeWidth / ratioOrigin);
            opts.inSampleSize = imageWidth / inWidth;
        }
        if ((DecodeWidth == inWidth) && (DecodeHeight == inHeight)) {
            scaleOrClip = 0;
        } else {
            scaleOrClip = 1;
        }


        opts.inJustDecodeBounds = false;
        Log.d("ImageProcess", "" + inWidth + " " + inHeight + " " + DecodeWidth + " " + DecodeHeight + " " + imageWidth + " " + imageHeight + " " + opts.inSampleSize);
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (Exception e) {
            Log.d("ImagePorcessError", "Error On DecodeFile");
        }
        if (bitmap == null) {
            return null;
        }
        if (angle != 0) {   //按EXIF角度转正，与交换后的宽高一致
            Matrix r = new Matrix();
            r.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), r, true);
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();


        Matrix m = null;
        Bitmap thum = null;
        Log.d("ImageProcess", "New Image Size: " + bitmapWidth + " " + bitmapHeight);
        // The decoder's factor seldom lands on the target exactly; if it uses 8, a 4000x3000
        // source becomes 500x375. A second bitmap is therefore scaled to the target, and a size
        // that still differs is only logged.
        if ((bitmapWidth != DecodeWidth) || (bitmapHeight != DecodeHeight)) {
            m = new Matrix();
            m.postScale((float) DecodeWidth / bitmap.getWidth(), (float) DecodeHeight / bitmap.getHeight());
            thum = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            if ((thum.getWidth() != DecodeWidth) || (thum.getHeight() != DecodeHeight)) {
                Log.d("ImagePorcessError", "IOW=" + DecodeWidth + " IOH=" + DecodeHeight + " IMW=" + thum.getWidth() + " IMH=" + thum.getHeight());
            }
        }

        int[] Pixels = new int[inWidth * inHeight + 2];
        Pixels[0] = 0;
        if (scaleOrClip == 0)    //尺寸一致，直接读取
        {
            if (thum != null) {
                thum.getPixels(Pixels, 0, inWidth, 0, 0, inWidth, inHeight);
            } else {
                bitmap.getPixels(Pixels, 0, inWidth, 0, 0, inWidth, inHeight);
            }
        } else {
            if (wOrH == 1)    //高度方向解析，宽度方向需要取中间部分
            {
                if (thum != null) {
                    // For a 266x200 target and a 200x200 request, the window starts at x =
                    // (266-200)/2 = 33.
                    thum.getPixels(Pixels, 0, inWidth, (DecodeWidth - inWidth) / 2, 0, inWidth, inHeight);
                } else {
                    bitmap.getPixels(Pixels, 0, inWidth, (DecodeWidth - inWidth) / 2, 0, inWidth, inHeight);
                }
            } else {
                if (thum != null) {
                    thum.getPixels(Pixels, 0, inWidth, 0, (DecodeHeight - inHeight) / 2, inWidth, inHeight);
                } else {
                    bitmap.getPixels(Pixels, 0, inWidth, 0, (DecodeHeight - inHeight) / 2, inWidth, inHeight);
                }
            }
        }
        bitmap.recycle();
        if(thum != null)
        {
            thum.recycle();
        }

        Pixels[inWidth * inHeight] = inWidth;
        Pixels[inWidth * inHeight + 1] = inHeight;

        return Pixels;
    }//createImageThumbnail

    /**
     * Returns 0, 90, 180 or 270 for the plain EXIF rotations. An absent, undefined or mirrored tag
     * gives 0 because no case matches it, and an IOException while reading gives -1.
     */
    public static int GetImageAngle(String inPath) {
        int _tAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(inPath);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (result) {
                case ExifInterface.ORIENTATION_NORMAL: {
                    _tAngle = 0;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    _tAngle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    _tAngle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    _tAngle = 270;
                    break;
                }
            }
        } catch (IOException e) {
            _tAngle = -1;
        }
        return _tAngle;
    }

    /**
     * Rounds the initial factor up to a power of two while it is at most 8, and up to the next
     * multiple of 8 above that: 3 becomes 4, 9 becomes 16 and 17 becomes 24.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        } else {
            return ((initialSize + 7) / 8) * 8;
        }
    }

    /**
     * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels, and
     * upperBound is the largest that keeps the shorter side at least minSideLength. A value of -1
     * disables a limit, and a missing minimum side caps the factor at 128. For example, 4000x3000
     * with a 1,000,000 cap and a minimum side of 500 gives a lower bound of 4, an upper bound of
     * min(8, 6) = 6, and returns 6.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int lowerBound;
        double w = options.outWidth;
        double h = options.outHeight;
        int upperBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }
        // When the limits conflict, the pixel cap wins and lowerBound is returned.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                return 1;
            }
            return minSideLength == -1 ? lowerBound : upperBound;
        }
        return lowerBound;
    }
}
