/*
 * Store product entry keyed by mobanid and mobanname. Its image file is typed NTYPE_MB_IMG under a
 * fixed remote base path, with the MD5 kept in cmd5_file and a local resource id in local_imgid.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;

import java.util.List;

public class CStoreProductModel extends StoreProductBaseModel {
    public String mobanname;
    public String mobanid;
    public String ncount;
    public List<ResponseMBInfoModel> moban_info;

    /**
     * ncount and moban_info are not set here and stay null after construction.
     */
    public CStoreProductModel(String pname, String mobanname, String mobanid,
            String md5, int resource_imgid) {
        this.pname = pname;
        this.mobanname = mobanname;
        this.mobanid = mobanid;
        this.cmd5_file = md5;
        this.ntype_file = AppConstants.NTYPE_MB_IMG;
        this.ntype_path_file = "http://www.printstore.example/productImages/mb_img/";
        this.local_imgid = resource_imgid;
    }
}
