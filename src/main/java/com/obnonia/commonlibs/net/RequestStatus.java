/*
 * Adds the values 9 to 12 to the Apache HttpStatus codes; these lie outside the HTTP status range
 * and mark outcomes decided locally.
 */
package com.obnonia.commonlibs.net;

import org.apache.http.HttpStatus;

public class RequestStatus implements HttpStatus{
    // 根据按钮取消请求，这里是用户手动取消
    public static final int SC_USER_CANCEL = 9;
    // 网络错误
    public static final int SC_NET_ERROR = 10;
    // 结果解析错误,这里JSON解析错误
    public static final int SC_JSON_ERROR = 11;
    // 请求超时
    public static final int SC_TIMEOUT = 12;
}
