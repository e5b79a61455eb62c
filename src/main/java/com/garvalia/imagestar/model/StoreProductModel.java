/*
 * Full store product that carries extra string fields such as ndirection, mobanid and nimg_minnum,
 * plus an optional ResponseMBContentModel. The two constructors differ only in their trailing
 * fields: one sets cpresent_code and the other sets nsort. Both set the image file type to
 * NTYPE_PRODUCT and use a fixed remote product folder. clone rebuilds the object through the
 * present-code constructor and copies the content model separately.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.model.web.ResponseMBContentModel;
import com.garvalia.imagestar.utils.AppConstants;

public class StoreProductModel extends StoreProductBaseModel {

    public String ndirection;
    public String mobanid;
    public String nmore_direction;
    public String nimg_minnum;
    public String nimg_maxnum;
    public String cexplain;
    public String csimgname;
    /**
     * Defaults to an empty string, so the nsort constructor leaves it as "" rather than null.
     */
    public String cpresent_code = "";// present

    /**
     * May be null; clone copies it only when it is present.
     */
    public ResponseMBContentModel mMBContentModel;

    public StoreProductModel(String pname, String cimgname,
            String csimgname, String nfenli_id, String nproduct_id,
            String nprice,
            String ndirection, String mobanid,
            String nimg_minnum,
            String nimg_maxnum, String nmore_direction, String cexplain,
            String md5, String ntype_file, int resource_img_id, String present_code) {

        this.pname = pname;
        this.cimgname = cimgname;
        this.csimgname = csimgname;
        this.pfenli_id = nfenli_id;
        this.pid = nproduct_id;
        this.price = nprice;
        this.ndirection = ndirection;
        this.mobanid = mobanid;
        this.nimg_minnum = nimg_minnum;
        this.nimg_maxnum = nimg_maxnum;
        this.nmore_direction = nmore_direction;
        this.cexplain = cexplain;
        this.cmd5_file = md5;
        this.ntype_file = AppConstants.NTYPE_PRODUCT;
        this.ntype_path_file = "http://www.printstore.example/productImages/product/";
        this.local_imgid = resource_img_id;// resource_img id in local
        this.cpresent_code = present_code;

    }

    public StoreProductModel(String pname, String cimgname,
            String csimgname, String nfenli_id, String nproduct_id,
            String nprice,
            String ndirection, String mobanid,
            String nimg_minnum,
            String nimg_maxnum, String nmore_direction, String cexplain,
            String nsort, String md5, String ntype_file, int resource_img_id) {

        this.pname = pname;
        this.cimgname = cimgname;
        this.csimgname = csimgname;
        this.pfenli_id = nfenli_id;
        this.pid = nproduct_id;
        this.price = nprice;
        this.ndirection = ndirection;
        this.mobanid = mobanid;
        this.nimg_minnum = nimg_minnum;
        this.nimg_maxnum = nimg_maxnum;
        this.nmore_direction = nmore_direction;
        this.cexplain = cexplain;
        this.nsort = nsort;
        this.cmd5_file = md5;
        this.ntype_file = AppConstants.NTYPE_PRODUCT;
        this.ntype_path_file = "http://www.printstore.example/productImages/product/";
        this.local_imgid = resource_img_id;// resource_img id in local

    }

    /**
     * Public override with a covariant return that never calls Object.clone, so Cloneable is not
     * needed. Fields that the present-code constructor does not take are not carried over: nsort,
     * mThumnail, pname_file and ntype come back null, isDrawable comes back true, and the three
     * URI lists come back empty.
     */
    @Override
    public StoreProductModel clone() {
        StoreProductModel snew = new StoreProductModel(pname, cimgname,
                csimgname,
                pfenli_id, pid, price,
                ndirection, mobanid,
                nimg_minnum,
                nimg_maxnum, nmore_direction, cexplain,
                cmd5_file, ntype_file, local_imgid, cpresent_code);

        if (mMBContentModel != null) {
            // Calls the content model's own clone instead of assigning the field directly.
            snew.mMBContentModel = mMBContentModel.clone();
        }

        return snew;
    }
}
