/*
 * Collects a request's URL, tag, headers and parameters through chained calls. The self-typed
 * parameter T lets each setter return the concrete subclass, so calls chain without casts.
 */
package com.zalvafen.okhttplibrary.request;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestBuilder<T extends RequestBuilder> {
  protected String url; // 当前链接
  protected String tag; // 标识字段
  protected ConcurrentHashMap<String, String> headers; // 添加header
  protected ConcurrentHashMap<String, String> params; // 请求参数

  public T url(String url) {
    this.url = url;
    return (T) this;
  }


  /**
   * A repeated header key replaces the earlier value; ConcurrentHashMap rejects null keys and
   * values with a NullPointerException.
   */
  public T addHeader(String key, String value) {
    if (headers == null) {
      headers = new ConcurrentHashMap<>();
    }
    headers.put(key, value);
    return (T) this;
  }

  /**
   * Created lazily like headers; a repeated key replaces the earlier value.
   */
  public T addParams(String key, String value) {
    if (params == null) {
      params = new ConcurrentHashMap<>();
    }
    params.put(key, value);
    return (T) this;
  }

}
