/*
 * Stand-in for the shop server behind http://shop.example/, which can't be had here; README tells how to run it.
 * appLogin2 answers errcode 100 and o2o {userPhone, userPass} when phone and password match;
 * firstCheckPhone answers 100 when the phone has no account. A request whose sign is wrong is refused.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ShopServer {

    public static HttpServer start(int port, String usersFile) throws IOException {
        Map<String, String> users = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(usersFile))) {
            String[] user = line.trim().split("\\s+");
            if (user.length == 2) {
                users.put(user[0], user[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new TreeMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] kv = field.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String phone = form.get("userPhone");
            String answer;
            if (!sign(form).equals(form.get("sign"))) {
                answer = answer(201, "签名错误", null);
            } else if (exchange.getRequestURI().getPath().equals("/appLogin2")) {
                boolean match = phone != null && users.containsKey(phone) && users.get(phone).equals(form.get("userPass"));
                answer = match ? answer(100, "登录成功", "{\"userPhone\":\"" + phone + "\",\"userPass\":\"" + users.get(phone) + "\"}")
                        : answer(202, "用户名或密码错误", null);
            } else if (exchange.getRequestURI().getPath().equals("/firstCheckPhone")) {
                answer = users.containsKey(phone) ? answer(203, "该手机号已注册", null) : answer(100, "可以注册", null);
            } else {
                answer = answer(404, "没有这个接口", null);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    // the MD5 of the fields but sign, sorted by name, as "key=value&..."
    static String sign(Map<String, String> form) {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("sign")) {
                fields.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(fields.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String answer(int errcode, String errmsg, String o2o) {
        return "{\"errcode\":" + errcode + ",\"errmsg\":\"" + errmsg + "\"" + (o2o == null ? "" : ",\"o2o\":" + o2o) + "}";
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }
}
