/*
 * Gives models a JSON round trip through UserGsonUtils; parsing passes the runtime class, so a
 * subclass reads its own fields.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.utils.web.UserGsonUtils;

/**
 * net module in or out. object.
 */
public class BaseModel {
    public final String getJson() {
        return UserGsonUtils.toJson(this);
    }

    public final Object parseJson(String json) {
        return UserGsonUtils.fromJson(json, this.getClass());
    }
}
