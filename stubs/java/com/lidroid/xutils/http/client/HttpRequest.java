/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (the library is served by no
 * registry). The app only names its HttpMethod enum, with the three methods it sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        DELETE("DELETE");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
