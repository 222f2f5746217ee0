// Stand-in for the app's Alipay result (the Alipay SDK can't be had here): reads the answer that
// com.alipay.PayUtils sends, "resultStatus={..};memo={..};result={..}".
package com.alipay;

public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
