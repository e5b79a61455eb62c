/*
 * Cart entry built from a store product. It adds a quantity, a left-side cart image URI, and
 * separate cart and preview URI lists.
 */
package com.garvalia.imagestar.model;

import java.util.ArrayList;
import java.util.List;

public class StoreProductCartModel extends StoreProductModel {

    public int count;

    /** the cart left show picture image */
    public String mCartLeftImageUri;

    public List<String> mCartUris = new ArrayList<String>();

    public List<String> mPreviewUris = new ArrayList<String>();

    /**
     * Copies through the constructor that takes a present code and passes an empty cexplain. The
     * copy keeps cpresent_code but loses cexplain, nsort, mMBContentModel and any URI lists, and
     * count starts at 0.
     */
    public StoreProductCartModel(StoreProductModel sModel) {
        super(sModel.pname, sModel.cimgname, sModel.csimgname, sModel.pfenli_id,
                sModel.pid, sModel.price, sModel.ndirection,
                sModel.mobanid, sModel.nimg_minnum, sModel.nimg_maxnum,
                sModel.nmore_direction, "", sModel.cmd5_file,
                sModel.ntype_file, sModel.local_imgid, sModel.cpresent_code);
    }

    public StoreProductCartModel(String pname, String cimgname,
            String csimgname, String nfenli_id, String nproduct_id,
            String nprice,
            String ndirection, String mobanid,
            String nimg_minnum,
            String nimg_maxnum, String nmore_direction, String nsort,
            String md5, String ntype_file, int resource_img_id) {

        // Goes through the constructor that takes nsort, so cexplain is empty and cpresent_code
        // keeps its default empty string.
        super(pname, cimgname, csimgname, nfenli_id, nproduct_id, nprice,
                ndirection, mobanid, nimg_minnum, nimg_maxnum,
                nmore_direction, "", nsort, md5, ntype_file, resource_img_id);

    }

}
