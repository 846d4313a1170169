package com.seldalor.base.entity;

import com.seltanor.common.http.request.IRequestResult;

import java.io.Serializable;

/**
 * The base of the old request entities: the status code ("1" on success) and the server's message, as in every answer.
 */
public class BaseHaitaoEntity implements IRequestResult, Serializable {
    public String f = "";
    public String m = "";
}
