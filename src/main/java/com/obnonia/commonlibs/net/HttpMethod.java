package com.obnonia.commonlibs.net;

/**
 * Names the kind of request to build.
 */
public enum HttpMethod {
    // 发送一个 GET 请求给服务器
    HttpGet,
    // 向指定资源提交数据请求处理
    HttpPost,
    // 请求服务器删除指定的页面
    HttpDelete,
    // 上传文件
    HttpUpload
}
