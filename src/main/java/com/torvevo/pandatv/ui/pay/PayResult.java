package com.torvevo.pandatv.ui.pay;

import android.text.TextUtils;

/**
 * The answer PayTask.pay gives, a string of the form resultStatus={9000};memo={..};result={..}.
 * Only the status is read: 9000 paid, 8000 still being confirmed, any other value not paid.
 */
public class PayResult {

    private static final String KEY_RESULT_STATUS = "resultStatus";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each part is key={value}; a missing status part leaves resultStatus null, which counts
        // as not paid.
        for (String part : rawResult.split(";")) {
            if (part.startsWith(KEY_RESULT_STATUS + "=")) {
                resultStatus = getValue(part, KEY_RESULT_STATUS);
            }
        }
    }

    private String getValue(String part, String key) {
        String value = part.substring(key.length() + 1);
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
