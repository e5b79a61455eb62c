package com.garvalia.imagestar.model;

import java.util.ArrayList;

public class ImageSelectedModel extends BaseModel {

    /** origin urls, not crop image urls */
    public ArrayList<String> mOriginUrls = new ArrayList<String>();

    /** default crop image urls */
    public ArrayList<String> mDefaultCropUrls = new ArrayList<String>();

    public boolean mIsSingleSelect = false;

    /** is back to target class. */
    public boolean mIsBackToTarget = true;

    /** calendar */
    public StoreProductModel mCalendarProduct;
    /**
     * Zero until assigned, as are mWidth and mHeight.
     */
    public int mMonth;
    /**
     * Starts null, unlike the url lists, so check it before use.
     */
    public ArrayList<CalendarModel> mCalendarModelList;
    public int mWidth;
    public int mHeight;

    /** select picture :-1 is unlimited images number */
    public int mMaxPicCount = -1;

    public Class<?> mVisitImageClass;
}
