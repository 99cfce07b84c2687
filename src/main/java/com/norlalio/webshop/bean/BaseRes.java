/*
 * Carries one parsed reply: a status code and a payload of type T, with getters only.
 */
package com.norlalio.webshop.bean;

/**
 * 接口返回：errcode 100 为成功，o2o 为数据
 */
public class BaseRes<T> {

    private int errcode;
    private T o2o;

    public int getErrcode() {
        return errcode;
    }

    public T getO2o() {
        return o2o;
    }
}
