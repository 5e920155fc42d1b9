// Stand-in for the carrier one-tap login SDK (sign-in): 4G auth only on an active mobile network.
package com.mobile.auth.gatewayauth.model;

/** A token answer; a bean so fastjson writes and reads it. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
