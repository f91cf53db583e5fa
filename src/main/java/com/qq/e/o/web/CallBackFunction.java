package com.qq.e.o.web;

/** Takes the page's answer to a call, or the data of a page event. */
public interface CallBackFunction {

    void onCallBack(String data);
}
