/*
 * Checks an email and password in a fixed order, showing a toast for the first failed check and
 * returning false, or returning true when every check passes.
 */
package cn.welrara.baselib.utils;

import android.text.TextUtils;

import cn.welrara.baselib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtils {
    public static boolean verifyEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email)) {
            ViewUtils.showToastById(R.string.s_email_null);
            return false;
        }
        if (!isValidEmail(email)) {
            ViewUtils.showToastById(R.string.s_email_wrong);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ViewUtils.showToastById(R.string.s_password_null);
            return false;
        }
        // Replacing each whitespace run changes the string whenever any whitespace is present: "ab
        // cd" becomes "abNcd" and is rejected.
        String newPassword = password.replaceAll("\\s+", "N");
        if (!password.equals(newPassword)) {
            ViewUtils.showToastById(R.string.s_password_can_not_contain_space);
            return false;
        }
        // Here newPassword equals password, so the allowed length is 6 to 20 characters inclusive.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            ViewUtils.showToastById(R.string.password_len_tip);
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private VerifyUtils() {
    }
}
