/*
 * Drives the app's account screens end to end under Robolectric against the stub server that
 * AppTest starts for each test: sign-in and sign-up through SDK test accounts, logout, withdrawal,
 * profile and nickname edits, notification settings, push token registration and buyer phone
 * checks. Each test opens a screen through loginScreen or host plus a SingleFragmentActivity
 * starter, follows each started intent with next, types into fields and clicks shown texts. It
 * then checks prefs, toasts and the member record that member reads back from the server. SMS
 * codes are read from mServer.smsCode, so no test depends on a code's value. SDK test accounts are
 * static state and are reset after every test.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.activity.login.LoginDetailActivity;
import com.belvotia.app.sssd.activity.login.SignupSuccessActivity;
import com.belvotia.app.sssd.activity.splash.SplashActivity;
import com.belvotia.app.sssd.service.MyFirebaseMessagingService;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.kakao.sdk.user.UserApiClient;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Account jobs. */
public class AccountJobsTest extends AppTest {

    /**
     * UserApiClient and OAuthLogin hold their test accounts statically, so without this reset a
     * later test could sign in with the account an earlier test set.
     */
    @After
    public void clearAccounts() {
        UserApiClient.setTestAccount(null);
        OAuthLogin.setTestAccount(null);
    }

    /** The member's details as the server holds them. */
    private static Response.UserInfoRes member(String userId) throws Exception {
        // Sends the same request signIn sends, but without its empty data map and without writing
        // any prefs, so a test can read the stored record without changing what the app holds
        // locally.
        Request.ReqUserInfo req = new Request.ReqUserInfo();
        req.userId = userId;
        req.reqType = 1;
        return (Response.UserInfoRes) send(req);
    }

    /**
     * The text is checked before clicking so a missing button fails at once, listing the popup's
     * texts, instead of after click's wait of several seconds. The final idle runs work the
     * dialog's handlers posted to the main looper.
     */
    private static void clickInPopup(String text) throws InterruptedException {
        View root = shownDialog();
        assertNotNull(texts(root).toString(), findText(root, text));
        click(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events; a view that is not an EditText fails with a
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Built with no intent and taken through setup, so it is created, started, resumed and visible
     * before the test clicks anything.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void signInWithKakaoSavesTheMemberAndMyPageShowsTheProfile() throws Exception {
        // Id 1001 is a member the server already holds, so signing in finishes the login screen
        // with RESULT_OK instead of starting the sign-up screen as the Naver test does.
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(1001L, "kakao-token", "hobby@mail.example",
                "취미부자", "https://image.service.example/user/1001.png"));
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "카카오로 시작하기");
        // waitFor gives up quietly after its 200 rounds, so the assertion below is what reports a
        // sign-in that never finished.
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The long id 1001L is saved as the string "1001".
        assertEquals("1001", Pref.load(login, "key_str_user_idx"));
        assertEquals("kakao", Pref.load(login, "U_SIGN_TYPE"));
        assertEquals("취미부자", Pref.load(login, "key_str_user_nickname"));
        // the member's notification choices (U_N_S_1=Y) come along
        assertTrue(Pref.loadBoolean(login, "KEY_BOOL_SETTINGS_TYPE_1", false));

        // Built after the prefs were written, so the main screen starts as the signed-in member;
        // settle gives its first requests about a second.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // click climbs from the tab's text to the first ancestor with a click listener, so the
        // label itself need not be clickable.
        click(main.getWindow().getDecorView(), "마이");
        waitFor(() -> findText(main.getWindow().getDecorView(), "취미부자") != null);
        assertNotNull(texts(main).toString(), findText(main.getWindow().getDecorView(), "취미부자"));
    }

    @Test
    public void signUpWithNaverVerifiesThePhoneAndJoins() throws Exception {
        // Account id "77001" is unknown to the server, so the login screen starts
        // LoginDetailActivity. The member id used from then on is "N77001", as the smsCode key and
        // the saved pref show.
        OAuthLogin.setTestAccount(new OAuthLogin.TestAccount("77001", "naver-token", "new@mail.example",
                "새회원", "https://image.service.example/user/n77001.png"));
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "네이버로 시작하기");
        Activity detail = next(login);
        assertEquals(LoginDetailActivity.class, detail.getClass());
        View root = detail.getWindow().getDecorView();

        type(detail, R.id.editTextPhoneAuthReq, "01024681357");
        click(root, "인증번호 요청");
        // The stub server records the code it sends per member id. Waiting for it means the
        // request has reached the server before the code is typed back.
        waitFor(() -> mServer.smsCode("N77001") != null);
        // Compared with the string resource rather than a literal, so the check follows the app's
        // own text.
        String sent = detail.getString(R.string.phone_auth_number_send_msg);
        waitFor(() -> findText(root, sent) != null);
        type(detail, R.id.editTextAuthNumber, String.valueOf(mServer.smsCode("N77001")));
        click(root, "인증 확인");
        String ok = detail.getString(R.string.phone_auth_number_success);
        waitFor(() -> findText(root, ok) != null);
        assertNotNull(texts(root).toString(), findText(root, ok));

        // Ticks every consent box at once before the join button is pressed.
        click(root, "전체 동의");
        click(root, "가입 완료");
        Activity done = next(detail);
        assertEquals(SignupSuccessActivity.class, done.getClass());
        assertTrue(texts(done).toString(), texts(done).contains("쿠폰 확인하기"));

        assertEquals("N77001", Pref.load(done, "key_str_user_idx"));
        Response.UserInfoRes joined = member("N77001");
        // Across these tests the server answers "a" for an active member, "w" after withdrawal and
        // "n" for an id that never joined.
        assertEquals("a", joined.result);
        assertEquals("01024681357", joined.data.get("U_MOBILE_NUM"));
        assertEquals("naver", joined.data.get("U_SIGN_TYPE"));
    }

    @Test
    public void logOutFromTheSettingsClearsTheMemberAndRestarts() throws Exception {
        signIn("1001");
        // signIn does not write U_SIGN_TYPE, so it is saved here as a Kakao sign-in would have
        // saved it.
        Pref.save(context(), "U_SIGN_TYPE", "kakao");
        Activity host = host();
        SingleFragmentActivity.startMySetting(host, null, null);
        Activity setting = next(host);

        click(setting.getWindow().getDecorView(), "로그아웃");
        waitFor(setting::isFinishing);

        assertTrue(setting.isFinishing());
        // Logout clears both the member id and the stored buyer phone.
        assertNull(Pref.load(setting, "key_str_user_idx"));
        assertNull(Pref.load(setting, "KEY_STR_PHONE_NUMBER"));
        // getNextStartedActivity also removes the intent from the queue, so only one restart is
        // checked.
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Member 1001 withdraws from the settings screen; returns that screen once "탈퇴되었습니다." shows. */
    private Activity withdrawnWithItsNoticeShown() throws Exception {
        // Goes through two popups: the confirm dialog and then the notice, which is left open.
        // Callers can then close it by its button or by its close icon.
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMySetting(host, null, null);
        Activity setting = next(host);
        click(setting.getWindow().getDecorView(), "회원 탈퇴");
        Activity withdraw = next(setting);

        // The policy checkbox is tapped by id because the test does not find it by a text of its
        // own.
        tap(withdraw.findViewById(R.id.checkboxAgreePolicy));
        click(withdraw.getWindow().getDecorView(), "탈퇴하기");
        clickInPopup("확인");
        waitFor(() -> findText(shownDialog(), "탈퇴되었습니다.") != null);
        return withdraw;
    }

    @Test
    public void withdrawClosesTheAccountAfterConfirming() throws Exception {
        // Pressing "확인" on the notice finishes the screen, clears the saved id and leaves the
        // server holding the member as withdrawn.
        Activity withdraw = withdrawnWithItsNoticeShown();
        clickInPopup("확인");
        waitFor(withdraw::isFinishing);

        assertNull(Pref.load(withdraw, "key_str_user_idx"));
        assertEquals("w", member("1001").result);
    }

    @Test
    public void editNicknameChecksItAndShowsItOnTheProfile() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startProfileEdit(host, null, null, null);
        Activity profile = next(host);
        // The member's e-mail showing proves the profile has loaded before its rows are clicked.
        waitFor(() -> findText(profile.getWindow().getDecorView(), "hobby@mail.example") != null);

        click(profile.getWindow().getDecorView(), "닉네임");
        Activity edit = next(profile);
        type(edit, R.id.editTextNickName, "도자기러버");
        // The duplicate check must report the name as free before "변경" is pressed.
        click(edit.getWindow().getDecorView(), "중복확인");
        waitFor(() -> findText(edit.getWindow().getDecorView(), "사용 가능한 닉네임입니다.") != null);
        click(edit.getWindow().getDecorView(), "변경");
        waitFor(edit::isFinishing);

        assertTrue(edit.isFinishing());
        // The profile screen was not rebuilt, so the new name must reach its view, the pref and
        // the server record.
        assertEquals("도자기러버", ((TextView) profile.findViewById(R.id.textViewUserNickName)).getText().toString());
        assertEquals("도자기러버", Pref.load(edit, "key_str_user_nickname"));
        assertEquals("도자기러버", member("1001").data.get("U_NICK_NAME"));
    }

    @Test
    public void notificationSettingsLoadTheMembersChoicesAndSaveAToggle() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMySetting(host, null, null);
        Activity setting = next(host);
        click(setting.getWindow().getDecorView(), "알림 설정");
        Activity noti = next(setting);
        View sms = noti.findViewById(R.id.sw_setting_type_sms);
        // the member has SMS off (U_N_S_SMS=N) and e-mail on
        waitFor(() -> !sms.isSelected());
        assertTrue(noti.findViewById(R.id.sw_setting_type_email).isSelected());
        // Moves the main looper's clock on by 600 ms without real waiting, so delayed work posted
        // while loading runs before the switch is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Turns SMS from off to on; the pref and the server's U_N_S_SMS both become Y.
        tap(sms);
        waitFor(() -> findText(noti.getWindow().getDecorView(), "알림 설정이 변경되었습니다.") != null);
        assertNotNull(texts(noti).toString(), findText(noti.getWindow().getDecorView(), "알림 설정이 변경되었습니다."));
        assertTrue(Pref.loadBoolean(noti, "KEY_BOOL_SETTINGS_TYPE_SMS", false));
        assertEquals("Y", member("1001").data.get("U_N_S_SMS"));
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServerAtSignIn() throws Exception {
        // The token arrives before anyone is signed in, so it can only reach the server as part of
        // the sign-in that follows.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-2");
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(1001L, "kakao-token", "hobby@mail.example",
                "취미부자", "https://image.service.example/user/1001.png"));
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "카카오로 시작하기");
        waitFor(login::isFinishing);
        // BooleanSupplier cannot throw a checked exception, so a failed request counts as not yet
        // true and the loop keeps polling.
        waitFor(() -> {
            try {
                return "fcm-token-2".equals(member("1001").data.get("U_GCM_TOKEN"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("fcm-token-2", member("1001").data.get("U_GCM_TOKEN"));
    }

    @Test
    public void buyerPhoneIsVerifiedBeforePayingAndShownOnTheForm() throws Exception {
        signIn("1001");
        List<Object> completed = new ArrayList<>();
        Activity host = host();
        // The callback records name then phone. The list check at the end therefore proves it ran
        // exactly once, with the values in that order.
        SingleFragmentActivity.startPhoneNumberChanged(host, (name, phone) -> {
            completed.add(name);
            completed.add(phone);
        });
        Activity form = next(host);
        View root = form.getWindow().getDecorView();
        // Before any change the form shows member 1001's number as the server holds it.
        assertEquals("01055556666", ((TextView) form.findViewById(R.id.textViewPhoneNumberPayReq)).getText().toString());

        click(root, "번호 변경");
        type(form, R.id.editTextPhoneAuthReq, "01024681357");
        click(root, "인증번호 요청");
        waitFor(() -> mServer.smsCode("1001") != null);
        type(form, R.id.editTextAuthNumber, String.valueOf(mServer.smsCode("1001")));
        click(root, "인증 확인");
        // The wait ends once the number row is visible again after the check succeeds.
        waitFor(() -> form.findViewById(R.id.layoutPhoneNumberPayReq).getVisibility() == View.VISIBLE);

        String shown = ((TextView) form.findViewById(R.id.textViewPhoneNumberPayReq)).getText().toString();
        // The shown number may carry hyphens, e.g. "010-2468-1357"; stripping them must give the
        // typed "01024681357".
        assertEquals("01024681357", shown.replace("-", ""));
        assertEquals(shown, Pref.load(form, "KEY_STR_PHONE_NUMBER"));

        type(form, R.id.editTextOrderName, "박취미");
        click(root, "확인");
        waitFor(form::isFinishing);
        assertEquals(List.of("박취미", shown), completed);
        // The server stores the number in the same form the form shows.
        assertEquals(shown, member("1001").data.get("U_MOBILE_NUM"));
    }

    /** Runs the sign-up screen's phone check with the code typed; returns the screen. */
    private Activity signUpScreenVerified(String userId, String code) throws Exception {
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "카카오로 시작하기");
        Activity detail = next(login);
        assertEquals(LoginDetailActivity.class, detail.getClass());
        View root = detail.getWindow().getDecorView();
        type(detail, R.id.editTextPhoneAuthReq, "01024681357");
        click(root, "인증번호 요청");
        waitFor(() -> mServer.smsCode(userId) != null);
        type(detail, R.id.editTextAuthNumber, code != null ? code : String.valueOf(mServer.smsCode(userId)));
        click(root, "인증 확인");
        settle();
        return detail;
    }

    @Test
    public void signUpRefusesAWrongSmsCodeAndAJoinWithoutVerification() throws Exception {
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(55001L, "kakao-token", null, "새회원",
                "https://image.service.example/user/55001.png"));
        // "000000" is typed in place of the code the server sent.
        Activity detail = signUpScreenVerified("55001", "000000");
        View root = detail.getWindow().getDecorView();
        String wrong = detail.getString(R.string.phone_auth_number_confirm);
        waitFor(() -> findText(root, wrong) != null);
        assertNotNull(texts(root).toString(), findText(root, wrong));

        click(root, "전체 동의");
        click(root, "가입 완료");
        settle();
        // The join is refused by a toast: no screen starts and the server still answers "n" for
        // this id.
        assertEquals("핸드폰 인증을 진행해주세요", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals("n", member("55001").result);
    }

    @Test
    public void aWithdrawnAccountCannotJoinAgain() throws Exception {
        // Withdraws member 1001 straight through the server, so the Kakao sign-in below meets a
        // withdrawn account.
        Request.ReqWithDrawUser out = new Request.ReqWithDrawUser();
        out.userId = "1001";
        send(out);
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(1001L, "kakao-token", "hobby@mail.example",
                "취미부자", "https://image.service.example/user/1001.png"));
        Activity detail = signUpScreenVerified("1001", null);
        View root = detail.getWindow().getDecorView();

        click(root, "전체 동의");
        click(root, "가입 완료");
        // The refusal text comes from the string resource, and no member id is saved.
        String refused = detail.getString(R.string.toast_sign_out_message);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertNull(Pref.load(detail, "key_str_user_idx"));
    }

    @Test
    public void aNicknameAnotherMemberUsesIsRefused() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startNickNameEdit(host, null);
        Activity edit = next(host);
        // The server holds this nickname for another member.
        type(edit, R.id.editTextNickName, "흙손공방");
        click(edit.getWindow().getDecorView(), "중복확인");
        waitFor(() -> findText(edit.getWindow().getDecorView(), "이미 존재하는 닉네임이 있어요:(") != null);
        assertNotNull(findText(edit.getWindow().getDecorView(), "이미 존재하는 닉네임이 있어요:("));
        // The change button's view stays unselected after the refusal, and the server keeps the
        // old name.
        assertTrue(!edit.findViewById(R.id.textViewChanged).isSelected());
        assertEquals("취미부자", member("1001").data.get("U_NICK_NAME"));
    }

    @Test
    public void anEmptyEmailIsNotSentAndTheEditorAsksForTheEmail() throws Exception {
        Response.UserInfoRes me = signIn("1001");
        Activity host = host();
        // The editor is opened with the signed-in record, whose e-mail the empty text then
        // replaces.
        SingleFragmentActivity.startEmailEdit(host, me, false, null);
        Activity edit = next(host);
        type(edit, R.id.editTextEmailAddress, "");
        click(edit.getWindow().getDecorView(), "등록");
        // Checked right after the click with no settling, so the refusal comes from the click
        // itself; the server keeps the old e-mail.
        assertEquals("이메일을 입력해 주세요", ShadowToast.getTextOfLatestToast());
        assertEquals("hobby@mail.example", member("1001").data.get("U_EMAIL"));
    }

    @Test
    public void aTokenRenewedWhileSignedInReachesTheServerAtTheNextStart() throws Exception {
        signIn("1001");
        // The token is renewed after sign-in, so only the next start of SplashActivity can carry
        // it to the server.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-3");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> {
            try {
                return "fcm-token-3".equals(member("1001").data.get("U_GCM_TOKEN"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("fcm-token-3", member("1001").data.get("U_GCM_TOKEN"));
    }

    @Test
    public void aBirthdayOnceSetCannotBeChanged() throws Exception {
        // Member 1002 starts with no birthday that blocks the editor.
        signIn("1002");
        Activity host = host();
        SingleFragmentActivity.startProfileEdit(host, null, null, null);
        Activity profile = next(host);
        waitFor(() -> findText(profile.getWindow().getDecorView(), "weekend@mail.example") != null);

        click(profile.getWindow().getDecorView(), "생년월일");
        Activity edit = next(profile);
        // Pressing "등록" without typing still stores a value: the check below only needs its 8
        // characters.
        click(edit.getWindow().getDecorView(), "등록");
        waitFor(edit::isFinishing);
        assertEquals(8, member("1002").data.get("U_BIRTH_YEAR").length());

        // The profile screen was not rebuilt, so it must know the birthday is now set.
        click(profile.getWindow().getDecorView(), "생년월일");
        assertEquals("생일은 변경 할 수 없어요!", ShadowToast.getTextOfLatestToast());
        // next(profile) already took the editor's intent, so null here means the second click
        // started nothing.
        assertNull(shadowOf(profile).peekNextStartedActivity());
    }

    @Test
    public void aPhoneTypedWithHyphensJoinsWithTheDigitsThatWereVerified() throws Exception {
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(56001L, "kakao-token", "dash@mail.example", "하이픈",
                "https://image.service.example/user/56001.png"));
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "카카오로 시작하기");
        Activity detail = next(login);
        View root = detail.getWindow().getDecorView();
        // Typed with hyphens; the server must store only the digits.
        type(detail, R.id.editTextPhoneAuthReq, "010-2468-1357");
        click(root, "인증번호 요청");
        waitFor(() -> mServer.smsCode("56001") != null);
        type(detail, R.id.editTextAuthNumber, String.valueOf(mServer.smsCode("56001")));
        click(root, "인증 확인");
        String ok = detail.getString(R.string.phone_auth_number_success);
        waitFor(() -> findText(root, ok) != null);

        click(root, "전체 동의");
        click(root, "가입 완료");
        assertEquals(SignupSuccessActivity.class, next(detail).getClass());
        assertEquals("01024681357", member("56001").data.get("U_MOBILE_NUM"));
    }

    @Test
    public void aNicknameWhoseCheckDidNotPassIsNotSent() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startNickNameEdit(host, null);
        Activity edit = next(host);
        // An empty name cannot pass the check, so the following "변경" must neither finish the
        // screen nor change the server's name.
        type(edit, R.id.editTextNickName, "");
        click(edit.getWindow().getDecorView(), "중복확인");
        click(edit.getWindow().getDecorView(), "변경");
        settle();

        assertTrue(!edit.isFinishing());
        assertEquals("취미부자", member("1001").data.get("U_NICK_NAME"));
    }

    @Test
    public void aPhoneNumberTheServerDidNotTakeIsNotReportedAsChanged() throws Exception {
        Response.UserInfoRes me = signIn("1001");
        List<Object> completed = new ArrayList<>();
        Activity host = host();
        SingleFragmentActivity.startPhoneNumberEdit(host, me, false, (a, b) -> completed.add(b));
        Activity edit = next(host);
        View root = edit.getWindow().getDecorView();
        click(root, "변경");
        type(edit, R.id.editTextPhoneAuthReq, "01024681357");
        click(root, "인증");
        waitFor(() -> mServer.smsCode("1001") != null);
        type(edit, R.id.editTextAuthNumber, String.valueOf(mServer.smsCode("1001")));
        click(root, "인증 확인");
        // textViewOkay turning selected marks a passed phone check.
        waitFor(() -> edit.findViewById(R.id.textViewOkay).isSelected());

        // With the server down, the save request fails.
        mServer.stop();
        click(root, "등록");
        settle();
        // A failed save keeps the editor open and never calls the completion callback.
        assertTrue(!edit.isFinishing());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void withdrawLogsOutAlsoWhenItsNoticeIsClosed() throws Exception {
        Activity withdraw = withdrawnWithItsNoticeShown();
        // The close icon logs the member out just as the notice's button does.
        tap(shownDialog().findViewById(R.id.imageViewClose));
        waitFor(withdraw::isFinishing);

        assertTrue(withdraw.isFinishing());
        assertNull(Pref.load(withdraw, "key_str_user_idx"));
    }

    @Test
    public void theNightPushConsentGivenAtSignUpShowsInTheNotificationSettings() throws Exception {
        UserApiClient.setTestAccount(new UserApiClient.TestAccount(57001L, "kakao-token", "night@mail.example", "야간",
                "https://image.service.example/user/57001.png"));
        Activity detail = signUpScreenVerified("57001", null);
        View root = detail.getWindow().getDecorView();
        String ok = detail.getString(R.string.phone_auth_number_success);
        waitFor(() -> findText(root, ok) != null);
        click(root, "전체 동의");   // the night push box among them
        click(root, "가입 완료");
        assertEquals(SignupSuccessActivity.class, next(detail).getClass());

        Activity host = host();
        SingleFragmentActivity.startMySetting(host, null, null);
        Activity setting = next(host);
        click(setting.getWindow().getDecorView(), "알림 설정");
        Activity noti = next(setting);
        View type2 = noti.findViewById(R.id.sw_setting_type_2);
        waitFor(() -> !type2.isSelected());   // the member's choices came: type 2 was never chosen
        assertTrue(noti.findViewById(R.id.sw_setting_type_night).isSelected());
    }

    @Test
    public void theProfilePhotoPickerClosesWhenItsScreenIsRecreatedInsteadOfTakingAPickNowhere() throws Exception {
        signIn("1001");
        // Granted up front so permission checks pass when the photo is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = host();
        SingleFragmentActivity.startProfileEdit(host, null, null, null);
        // Unlike next, nextScreen keeps the controller, so the screen can be recreated later.
        ActivityController<SingleFragmentActivity> profile = nextScreen(host);
        waitFor(() -> findText(profile.get().getWindow().getDecorView(), "hobby@mail.example") != null);
        tap(profile.get().findViewById(R.id.imageViewUserProfile));
        // dialogWith scans the shown dialogs for the one holding the bottom sheet's container.
        waitFor(() -> dialogWith(R.id.design_bottom_sheet) != null);
        assertNotNull(dialogWith(R.id.design_bottom_sheet));
        profile.recreate();   // e.g. the phone turned while the picker is shown
        settle();
        // After recreation, no showing dialog holds the bottom sheet.
        assertNull(dialogWith(R.id.design_bottom_sheet));
    }
}
