package com.qq.e.o.h;

/** The page's answer to a request, or the data of its error event: code 0 is success. */
public class H5Response {

    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
