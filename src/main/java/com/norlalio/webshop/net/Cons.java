/*
 * Holds the session's logged-in user and stamps every request map with a timestamp and a signature
 * over all of its fields.
 */
package com.norlalio.webshop.net;

import com.norlalio.webshop.bean.UserInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Cons {

    public static UserInfo loginInfo;//当前登录用户，未登录为null

    /**
     * 每个请求都带的字段：时间戳，和按字段名排序的 key=value&... 的MD5签名
     */
    public static Map<String, Object> putBaseData(Map<String, Object> map) throws Exception {
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder fields = new StringBuilder();
        // TreeMap sorts keys by name and each pair ends in &, so timestamp=1, userPass=a and
        // userPhone=b are signed as timestamp=1&userPass=a&userPhone=b&.
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            fields.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(fields.toString().getBytes("UTF-8"));
        // %032x keeps leading zeros, so the sign is always 32 hex digits.
        map.put("sign", String.format("%032x", new BigInteger(1, md5)));
        return map;
    }
}
