/*
 * Generic wrapper for one parsed response: a payload of type T, a message, an int status and an
 * int hasnext value.
 */
package com.elverex.app.net.model.base;

public class JsonResult<T> {
   private T data;
    private String msg;
    private int status;
    private int hasnext;


    public int getStatus() {
        return status;
    }

    public void setStatus(int rtn_code) {
        this.status = rtn_code;
    }

    /**
     * Reads msg; the ErrorMessage accessors are the only way to get or set that field.
     */
    public String getErrorMessage() {
        return msg;
    }

    public void setErrorMessage(String error) {
        this.msg = error;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getHasnext() {
        return hasnext;
    }

    public void setHasnext(int hasnext) {
        this.hasnext = hasnext;
    }
}
