// Stand-in for the Douyin (ByteDance) open SDK's Authorization model: only the request fields the app sets.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {

    public static class Request {
        public String scope;
        public String state;
    }
}
