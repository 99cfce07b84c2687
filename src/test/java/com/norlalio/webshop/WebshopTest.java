/*
 * Drives each screen in Robolectric against a local ShopServer started fresh on a free port for
 * every test, with the static login cleared. Helpers fill fields and click buttons, and await
 * pumps the main looper until the asynchronous reply has been handled. failing() swaps one
 * endpoint for a 500 reply to check error paths, and opened() consumes started intents in order.
 */
package com.norlalio.webshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlalio.webshop.net.Cons;
import com.norlalio.webshop.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The screens through their activities; the shop stand-in answers through the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class WebshopTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer shop;

    @Before
    public void startShop() throws Exception {
        // Port 0 lets the system pick a free port; the users file path is resolved from the
        // working directory.
        shop = ShopServer.start(0, "stubs/server/users.txt");
        // Routing plain HTTP through this proxy sends the app's requests here whatever host its
        // base URL names; ShopServer then dispatches on the request path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop.getAddress().getPort()));
        // loginInfo is static and outlives a test, so it is cleared to start each test logged out.
        Cons.loginInfo = null;
    }

    @After
    public void stopShop() {
        // Contexts added by failing() go away with this server, so every test starts with all
        // endpoints answering.
        shop.stop(0);
    }

    // start page, guide, home

    @Test
    public void firstStartOpensTheGuideWhichEndsTheFirstRunAndOpensHome() throws Exception {
        // With no isFrist stored, the start page is expected to open the guide.
        startPage();
        Activity guide = Robolectric.buildActivity(SplashActivity.class, opened(SplashActivity.class)).setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        // A default of true means the assertion holds only if false was stored.
        assertEquals(false, SPUtils.get(app, "isFrist", true));
        opened(MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartWithNobodyRememberedOpensHomeLoggedOut() throws Exception {
        // The guide has been seen and there is no isAuto, so home opens with nobody logged in.
        SPUtils.put(app, "isFrist", false);
        startPage();
        opened(MainActivity.class);
        assertNull(Cons.loginInfo);
    }

    @Test
    public void laterStartLogsTheRememberedUserInAndOpensHome() throws Exception {
        SPUtils.put(app, "isFrist", false);
        // Remembered credentials; the auto-login expects the users file to accept this pair.
        SPUtils.put(app, "isAuto", true);
        SPUtils.put(app, "userId", "13800138000");
        SPUtils.put(app, "uPass", "123456");
        startPage();
        opened(MainActivity.class);
        assertEquals("13800138000", Cons.loginInfo.getUserPhone());
        // With the login endpoint failing, a second start is expected to still open home but leave
        // nobody logged in, although the first start had logged in.
        failing("/appLogin2");
        startPage();
        opened(MainActivity.class);
        assertNull(Cons.loginInfo);
    }

    @Test
    public void homeOffersLoginToNobodyAndShowsTheUsersPhone() throws Exception {
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tv_user).performClick();
        opened(LoginActivity.class);
        login("13800138000", "123456", false);
        assertEquals("13800138000", text(Robolectric.setupActivity(MainActivity.class), R.id.tv_user));
    }

    // login

    @Test
    public void loginAndRegisterCheckTheirInputBeforeAnyCall() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Checks run in order, so each correction exposes the next message: empty name, bad phone,
        // then empty password.
        assertToast(login, R.id.btn_login, "用户名不能为空");
        type(login, R.id.edt_userName, "12345678901");
        assertToast(login, R.id.btn_login, "请输入正确的手机号码");
        type(login, R.id.edt_userName, "13800138000");
        assertToast(login, R.id.btn_login, "密码不能为空");
        Register_Activity register = Robolectric.setupActivity(Register_Activity.class);
        assertToast(register, R.id.btn_next, "手机号码不能为空");
        type(register, R.id.edt_input_tellphone, "1380013800");
        assertToast(register, R.id.btn_next, "请输入正确的手机号码");
        // Neither a started screen nor any dialog may follow invalid input.
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithRememberSavesTheUserAndFillsTheNextLogin() throws Exception {
        login("13800138000", "123456", true);
        assertEquals("13800138000", Cons.loginInfo.getUserPhone());
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800138000", text(again, R.id.edt_userName));
        assertEquals("123456", text(again, R.id.edt_userPass));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_rember)).isChecked());
    }

    @Test
    public void failuresAreToldAndLoginWithoutRememberForgetsThePassword() throws Exception {
        // A wrong password gets errcode 202 from ShopServer and its message as the toast, and the
        // login screen stays open.
        LoginActivity login = login("13800138000", "654321", false);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login("13800138000", "123456", true);
        // A second login without remember keeps the phone but blanks the stored password and
        // clears isAuto.
        login("13800138000", "123456", false);
        assertEquals("13800138000", SPUtils.get(app, "userId", ""));
        assertEquals("", SPUtils.get(app, "uPass", ""));
        assertEquals(false, SPUtils.get(app, "isAuto", false));
        // A 500 reply is expected to give the generic server-error toast instead of a server
        // message.
        failing("/appLogin2");
        login("13800138000", "123456", false);
        assertEquals("服务器开小差了稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRipplesFromStartToStop() {
        // setup runs through resume, where the ripple is expected to be running.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        View ripple = controller.get().findViewById(R.id.rippleLayout);
        final int[] circles = {0};
        // A canvas that only counts circles, so drawing can be checked without pixels.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        };
        ripple.draw(canvas);
        assertTrue(circles[0] > 0);
        // Pausing and stopping are expected to stop the ripple, so onDraw returns before drawing.
        controller.pause().stop();
        circles[0] = 0;
        ripple.draw(canvas);
        assertEquals(0, circles[0]);
    }

    // register, forgotten password, verify

    @Test
    public void registerWithAFreePhoneOpensVerifyAndAFailedCheckIsTold() throws Exception {
        register("13700000000");
        // The phone check answers on another thread, so the looper is pumped until a screen start
        // appears.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent verify = opened(VerifyMessageActivity.class);
        assertEquals("13700000000", verify.getStringExtra("account"));
        assertEquals(1, verify.getIntExtra("type", 0));
        // A 500 on the phone check is expected to end in the generic error toast.
        failing("/firstCheckPhone");
        register("13700000000");
        await(() -> "服务器开小差了稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithARegisteredPhoneShowsTheServersMessage() throws Exception {
        Register_Activity register = register("13800138000");
        // ShopServer answers 203 with this message for a phone in the users file, and it appears
        // in a dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) dialog.findViewById(R.id.d_tv_content)).getText().toString());
        dialog.findViewById(R.id.d_cancel).performClick();
        assertFalse(dialog.isShowing());
        register.findViewById(R.id.btn_next).performClick();
        // Each click shows a new dialog, so waiting for a different instance waits for the second
        // reply.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.d_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        opened(ForgetPassActivity.class);
    }

    @Test
    public void forgetPassNeedsAnAccountAndOpensVerifyForIt() {
        ForgetPassActivity forget = Robolectric.setupActivity(ForgetPassActivity.class);
        assertEquals("找回密码", text(forget, R.id.title_text));
        // An empty account is refused with a toast, and no screen is started.
        assertToast(forget, R.id.btn_forget_next, "请输入手机号码");
        assertNull(nextStarted());
        type(forget, R.id.edt_input_account, "13800138000");
        forget.findViewById(R.id.btn_forget_next).performClick();
        Intent verify = opened(VerifyMessageActivity.class);
        assertEquals("13800138000", verify.getStringExtra("account"));
        assertEquals(2, verify.getIntExtra("type", 0));
        forget.findViewById(R.id.title_back).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void verifyShowsTheAccountAndTitlesItByType() {
        for (int type = 1; type <= 2; type++) {
            Intent intent = new Intent(app, VerifyMessageActivity.class).putExtra("account", "13800138000").putExtra("type", type);
            Activity verify = Robolectric.buildActivity(VerifyMessageActivity.class, intent).setup().get();
            assertEquals("13800138000", text(verify, R.id.tv_account));
            assertEquals(type == 1 ? "注册" : "找回密码", text(verify, R.id.title_text));
        }
    }

    @Test
    public void backArrowsAndGoToLoginCloseTheirScreens() {
        assertEquals(View.GONE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.title_back).getVisibility());
        Class<?>[] screens = {LoginActivity.class, Register_Activity.class, VerifyMessageActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass gives the Class<? extends Activity> that setupActivity requires.
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            activity.findViewById(R.id.title_back).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        Register_Activity register = Robolectric.setupActivity(Register_Activity.class);
        // The go-to-login link is expected to finish registration.
        register.findViewById(R.id.btn_go_login).performClick();
        assertTrue(register.isFinishing());
    }

    /**
     * Creates the start page, advances the main looper clock two seconds so delayed posts due by
     * then run, then waits for a screen launch that may need a network reply.
     */
    private void startPage() throws InterruptedException {
        Robolectric.setupActivity(LodingActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * HttpServer picks the longest matching context, so this path answers 500 with no body while
     * other paths still reach the main handler.
     */
    private void failing(String method) {
        shop.createContext(method, exchange -> exchange.sendResponseHeaders(500, -1));
    }

    private LoginActivity login(String phone, String pass, boolean remember) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edt_userName, phone);
        type(login, R.id.edt_userPass, pass);
        ((CheckBox) login.findViewById(R.id.cb_rember)).setChecked(remember);
        // Resetting first makes await wait for a toast caused by this login; every outcome,
        // success included, is expected to show one.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    private Register_Activity register(String phone) {
        Register_Activity register = Robolectric.setupActivity(Register_Activity.class);
        type(register, R.id.edt_input_tellphone, phone);
        register.findViewById(R.id.btn_next).performClick();
        return register;
    }

    /** Runs the main looper until the shop's answer has been handled. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep, about ten seconds: the sleep lets the network thread
        // finish, and idle runs what it posted to the main thread; the final assert fails on
        // timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * getNextStartedActivity removes the intent it returns, unlike peek, so successive opened
     * calls check successive starts; it returns null when nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent opened(Class<?> screen) {
        Intent intent = nextStarted();
        // A null intent fails here with NullPointerException rather than an assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the latest toast, so the click must show one before this returns.
     */
    private static void assertToast(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }
}
