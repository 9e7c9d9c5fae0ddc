/*
 * Holds one process-wide OkHttpClient behind a singleton and hands out request builders;
 * initClient must run before any request constructor that takes arguments, since those create
 * their Call from getClient().
 */
package com.zalvafen.okhttplibrary;

import com.zalvafen.okhttplibrary.request.GetRequest;
import com.zalvafen.okhttplibrary.request.PostRequest;
import com.zalvafen.okhttplibrary.request.UploadRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

//单例设计模式
public class HttpClient {
    private OkHttpClient client;
    private HttpClient(){

    }

    /**
     * Builds a client with 15 s connect, 20 s read and 40 s write timeouts and stores it on the
     * singleton, replacing any earlier one.
     */
    public HttpClient initClient(){
       OkHttpClient client=new OkHttpClient
               .Builder()
               .connectTimeout(15L, TimeUnit.SECONDS)
               .readTimeout(20,TimeUnit.SECONDS)
               .writeTimeout(40L,TimeUnit.SECONDS)
               .build();
                getInstance().setClient(client);

       return getInstance();
    }
 public  static HttpClient getInstance(){
        return Singleton.INSTANCE.getManager();
 }
   /**
    * Enum holder: the JVM creates the single instance once, when the enum is first used.
    */
   enum  Singleton{
        INSTANCE;
        private HttpClient manager=new HttpClient();
        public HttpClient getManager(){
            return manager;
        }
   }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
    public GetRequest newGetRequest(){
        return new GetRequest();
    }
    public PostRequest newPostRequest(){
        return new PostRequest();
    }

    public UploadRequest newUploadRequest(){
        return new UploadRequest();

   }
}
