package com.garvalia.imagestar.model;

/**
 * user info, model for all usage
 * 
 * 
 */
public class UserModel extends BaseModel{

    /**
     * These fields start as empty strings, while register_cmobile, nrmb, nvirtualcurrency and
     * email start null.
     */
    public String nuserid = "";
    public String cpassword = "";
    public String cname = "";
    public String register_cmobile;
    public String nrmb;
    public String nvirtualcurrency;
    public String nthirdsource = "";
    
    public String email;
    
    public String openid = "";
    
    /**
     * if user login from third party.
     */
    public boolean isThirdLogin;
    
}
