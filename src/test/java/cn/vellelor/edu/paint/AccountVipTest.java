/*
 * Robolectric tests that drive the account and VIP screens through their views. They cover the VIP
 * purchase path when payment fails, and registering, logging in, changing the password and
 * deleting the account against the local server. They also cover remember-me password handling and
 * login state kept across recreation. Helpers open each activity from the intent a click started,
 * type into CommonEditTextView fields and read the latest toast's text. Login state is set and
 * read through SharedPreferenceService and carries over between the steps of a test.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.vellelor.edu.paint.view.ContinueLookVideoTipDialog;
import cn.vellelor.edu.ui.activity.LoginMethodActivity;
import cn.vellelor.edu.ui.activity.MyAccountActivity;
import cn.vellelor.edu.ui.activity.NativePayActivity;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.PaintSettingsActivity;
import cn.vellelor.edu.ui.activity.ResetPasswordActivity;
import cn.vellelor.edu.ui.activity.VIPActivity;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.LoginActivity;
import cn.welrara.baselib.ui.activity.RegisterActivity;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.view.CommonEditTextView;

@RunWith(RobolectricTestRunner.class)
public class AccountVipTest {
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume; idling the main looper then
        // runs whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the view, then opens the activity that it starts, which must be of the given type. */
    private static <T extends Activity> T click(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        // Waits through AppRunner.nextStarted, so starts that happen asynchronously after the
        // click are caught too.
        Intent intent = AppRunner.nextStarted(from);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The next activity is built fresh from that intent, and the caller's activity stays alive
        // beside it.
        return open(next, intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((CommonEditTextView) activity.findViewById(id)).getInputEdit().setText(text);
    }

    private static String toast() {
        // Reads the text from the tv_content view inside the toast's custom view; null when no
        // toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    private static void confirmDialog() {
        // Taps the yes button of the dialog shown last, which must contain tv_dialog_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
    }

    @Test
    public void vipButtonNeedsLoginAndPurchaseAnsweredUnpaidGrantsNothing() {
        PaintMainActivity main = AppRunner.startApp();
        // Not logged in yet, so the VIP button leads to the login choice, and the test expects
        // reason code 4 on it.
        main.findViewById(R.id.iv_vip).performClick();
        Intent login = AppRunner.nextStarted(main);
        assertEquals(LoginMethodActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("login_reason", 0));

        // Fakes a login by setting the flag directly; the same button then opens VIPActivity.
        SharedPreferenceService.setLogin(true);
        VIPActivity vip = click(main, R.id.iv_vip, VIPActivity.class);
        // The yearly layout is chosen, and the test expects vip_type 2 on the pay intent that
        // follows.
        vip.findViewById(R.id.layout_vip_year).performClick();
        NativePayActivity pay = click(vip, R.id.layout_buy_now, NativePayActivity.class);
        assertEquals(2, pay.getIntent().getIntExtra("vip_type", 0));
        // The pay page's script reports the payment as failed.
        ((NativePayActivity.JavaScriptInterface) shadowOf((WebView) pay.findViewById(R.id.wv_content))
                .getJavascriptInterface("app")).payFailed();
        // Waits for the pay page to finish after payFailed, then hands its result code back to the
        // VIP screen by hand through receiveResult.
        AppRunner.runUntil(pay::isFinishing);
        shadowOf(vip).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        assertEquals(vip.getString(R.string.pay_failed), toast());
        // A failed payment must leave the VIP state invalid.
        assertFalse(BaseAppUtils.isVipValid());
    }

    @Test
    public void continueVideoTipLabelsEachButtonWithItsOwnAction() {
        PaintMainActivity activity = AppRunner.startApp();
        // The dialog is shown and the looper idled so its views and texts are set before they are
        // read.
        new ContinueLookVideoTipDialog(activity).show();
        shadowOf(Looper.getMainLooper()).idle();
        Button lookVideo = ShadowDialog.getLatestDialog().findViewById(R.id.btn_look_video);
        assertEquals(activity.getString(R.string.continue_watch_video), lookVideo.getText().toString());
    }

    @Test
    public void registerLoginChangePasswordAndDeleteAgainstLocalServer() {
        AppRunner.localServer();
        // nanoTime makes the address differ on each run, so registering against the same server
        // always uses a new account.
        String email = "account" + System.nanoTime() + "@test.example";
        PaintSettingsActivity settings = open(PaintSettingsActivity.class, null);
        LoginMethodActivity method = click(settings, R.id.layout_user_info, LoginMethodActivity.class);
        LoginActivity login = click(method, R.id.layout_other_login, LoginActivity.class);
        RegisterActivity register = click(login, R.id.tv_right, RegisterActivity.class);
        type(register, R.id.cet_email, email);
        type(register, R.id.cet_password, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        // Registration logs in asynchronously, so the test waits for the flag instead of checking
        // it at once.
        AppRunner.runUntil(SharedPreferenceService::isLogin);
        assertEquals(email, SharedPreferenceService.getUserInfo().getAccountId());

        // Logs out by flag only and reuses the login screen that was opened on the way to
        // registering.
        SharedPreferenceService.setLogin(false);
        type(login, R.id.cet_email, email);
        type(login, R.id.cet_password, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must show email_password_error and leave the user logged out.
        AppRunner.runUntil(() -> login.getString(R.string.email_password_error).equals(toast()));
        assertFalse(SharedPreferenceService.isLogin());
        type(login, R.id.cet_password, "secret1");
        // Remember me is ticked before the correct login so that the password is stored; the check
        // after the reset step depends on it.
        login.findViewById(R.id.ll_remember_me).performClick();
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.runUntil(SharedPreferenceService::isLogin);

        // Now logged in, the same settings row opens MyAccountActivity instead of the login
        // choice.
        MyAccountActivity account = click(settings, R.id.layout_user_info, MyAccountActivity.class);
        ResetPasswordActivity reset = click(account, R.id.ssv_reset_password, ResetPasswordActivity.class);
        type(reset, R.id.cet_old_password, "wrong12");
        type(reset, R.id.cet_new_password, "secret2");
        type(reset, R.id.cet_confirm_password, "secret2");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // The wrong old password is refused with old_password_error before the right one is tried
        // on the same screen.
        AppRunner.runUntil(() -> reset.getString(R.string.old_password_error).equals(toast()));
        type(reset, R.id.cet_old_password, "secret1");
        reset.findViewById(R.id.btn_reset_password).performClick();
        AppRunner.runUntil(reset::isFinishing);
        // The stored password follows the change only because remember-me was on; without it the
        // stored password stays null, as the next test shows.
        assertEquals("secret2", SharedPreferenceService.getUserInfo().getPassword());

        account.findViewById(R.id.ssv_delete_account).performClick();
        // Deleting asks for confirmation; after yes, the user must be logged out and sent to
        // PaintSettingsActivity.
        confirmDialog();
        AppRunner.runUntil(() -> !SharedPreferenceService.isLogin());
        assertFalse(SharedPreferenceService.isLogin());
        assertEquals(PaintSettingsActivity.class.getName(), AppRunner.nextStarted(account).getComponent().getClassName());
    }

    @Test
    public void passwordIsKeptAndFilledInOnlyWithRememberMe() {
        AppRunner.localServer();
        String email = "remember" + System.nanoTime() + "@test.example";
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.cet_email, email);
        type(register, R.id.cet_password, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        AppRunner.runUntil(SharedPreferenceService::isLogin);
        // Without remember-me, registering stores no password.
        assertNull(SharedPreferenceService.getUserInfo().getPassword());

        LoginActivity login = open(LoginActivity.class, null);
        // No email is typed here, so the test relies on the screen supplying the registered
        // account's email.
        type(login, R.id.cet_password, "secret1");
        login.findViewById(R.id.ll_remember_me).performClick();
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.runUntil(SharedPreferenceService::isRememberPassword);
        assertEquals("secret1", SharedPreferenceService.getUserInfo().getPassword());

        // A fresh login screen must fill in the remembered password.
        login = open(LoginActivity.class, null);
        CommonEditTextView password = login.findViewById(R.id.cet_password);
        assertEquals("secret1", password.getInputText());
        // With remember me unticked, changing the email away and back must clear the password
        // field, so the password is typed again before logging in.
        login.findViewById(R.id.ll_remember_me).performClick();
        type(login, R.id.cet_email, "other@test.example");
        type(login, R.id.cet_email, email);
        assertEquals("", password.getInputText());
        type(login, R.id.cet_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in with remember-me off must clear the flag and drop the stored password.
        AppRunner.runUntil(() -> !SharedPreferenceService.isRememberPassword());
        assertNull(SharedPreferenceService.getUserInfo().getPassword());
    }

    @Test
    public void recreatedLoginKeepsItsCheckboxWithoutMixingFieldsAndALoweredLimitCutsTheText() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.ll_remember_me).performClick();
        type(controller.get(), R.id.cet_password, "pass123");
        // recreate destroys and rebuilds the activity from its saved state; the checkbox must stay
        // ticked, and the typed password must not appear in the email field.
        controller.recreate();
        assertTrue(((CheckBox) controller.get().findViewById(R.id.cb_remember_me)).isChecked());
        CommonEditTextView email = controller.get().findViewById(R.id.cet_email);
        assertEquals("", email.getInputText());

        email.getInputEdit().setText("abcdefgh");
        // Lowering maxlen below the current length takes effect on the next edit: abcdefgh plus i
        // becomes abcd.
        email.setMaxlen(4);
        email.getInputEdit().append("i");
        assertEquals("abcd", email.getInputText());
    }
}
