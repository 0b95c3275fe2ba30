/*
 * Parses the map returned by an Alipay auth call. It keeps resultStatus as given and splits result
 * on '&' into key=value pairs, keeping only result_code and auth_code; any other key is ignored.
 */
package com.midenex.mall.alipay.pay;

import java.util.Map;

/**
 * 授权结果: what Alipay's authV2 answers; its result holds "result_code=…&auth_code=…", with
 * the values in quotes when removeBrackets is asked for.
 */
public class AuthResult {

    private final String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // A null result leaves both codes null. Each pair is split at its first '=' only, so an
        // '=' inside a value survives, and a key with no '=' gets an empty value. A repeated key
        // keeps its last value.
        for (String pair : result.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            // With removeBrackets, one pair of enclosing double quotes is dropped: auth_code="A1"
            // gives A1. A lone quote has length 1 and is kept.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(kv[0])) {
                resultCode = value;
            } else if ("auth_code".equals(kv[0])) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
