/*
 * Store ad entry that adds a position, an ad type and a link URL to the base product fields. Its
 * image file is typed NTYPE_AD under a fixed remote ad folder.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.utils.AppConstants;

/**  store ad data model
 * 
 * 
 */
public class StoreProductADModel extends StoreProductBaseModel {
    public String position;
    public String ntype_ad;
    public String chttpurl;

    /**
     * pname is not set here and stays null. The md5 goes into cmd5_file and resource_imgid into
     * local_imgid.
     */
    public StoreProductADModel(String pid, String position, String cimgname,
            String pfenli_id, String ntype_ad, String chttpurl, String md5, int resource_imgid) {

        this.pid = pid;
        this.position = position;
        this.cimgname = cimgname;
        this.pfenli_id = pfenli_id;
        this.ntype_ad = ntype_ad;
        this.chttpurl = chttpurl;
        this.cmd5_file = md5;
        this.ntype_file = AppConstants.NTYPE_AD;
        this.ntype_path_file = "http://www.printstore.example/productImages/ad/";
        this.local_imgid = resource_imgid;

    }

}
