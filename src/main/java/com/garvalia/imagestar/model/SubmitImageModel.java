package com.garvalia.imagestar.model;

/**
 * 上传
 * 
 */
public class SubmitImageModel {
    /**
     * 远程路径（上传成功后）
     */
    public String rpath;
    /**
     * 本地路径（上传之前）
     */
    public String lpath;
}
