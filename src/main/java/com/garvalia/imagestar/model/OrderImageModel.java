/*
 * Pairs an image id with its name for an order's imgs list; both are plain strings.
 */
package com.garvalia.imagestar.model;

/**
 * 图片信息
 * 
 */
public class OrderImageModel {

    /**
     * 图片ID
     */
    public String id;
    /**
     * 图片名称
     */
    public String name;

    public OrderImageModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
