package com.garvalia.imagestar.model;

import java.util.List;

/**
 * json model for submit product content to server.
 * 
 * 
 */
public class OrderContentModel extends BaseModel {
    /**
     * 商品ID
     */
    public String pid;
    /**
     * 模版ID(没有时填写空)
     */
    public String moban_id;
    /**
     * 商品购买数量
     */
    public String count;
    /**
     * 商品名称
     */
    public String pname;
    /**
     * 商品属性ID(没有时填写空)
     */
    public String spc_id;
    /**
     * 图片信息
     */
    public List<OrderImageModel> imgs;
}
