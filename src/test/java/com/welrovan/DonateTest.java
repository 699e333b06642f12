/*
 * Robolectric tests of the shop tab. They check that a valid form opens the payment page, that
 * validation runs in a fixed order, that the preview converts by donateRate, and that the payment
 * web view handles back and close. Each test first calls LauncherHost.startInstalled and drives
 * the form through the fragment's binding.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rockstargames.samp.R;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.activity.WebViewActivity;
import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.time.Duration;

import app.config.ConfigPrefs;
import app.fragments.DonateFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference store the launcher reads. The tests use it to preset the
     * nickname and email and to see when the server list has been saved.
     */
    private final ConfigPrefs prefs = new ConfigPrefs();

    @Before
    public void setUp() throws Exception {
        LauncherHost.startInstalled();
    }

    /** The shop tab of the home screen, once the server list came or failed to come. */
    private DonateFragment shop() throws InterruptedException {
        // setup runs create, start and resume, and the storage prompt is then answered as granted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LauncherHost.answerStorage(home, true);
        // Waits up to 2 s for the server list cache key to appear, so the spinner is filled before
        // the tab opens.
        LauncherHost.runUntil(2000, () -> prefs.getString(app, "LOCAL_URL_ONLINE_API") != null);
        home.binding.shopTab.performClick();
        // The 10 ms idle lets the fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return (DonateFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The result is null when no dialog is open, so a test can assert that none appeared. The
        // dialog is then dismissed, so the next check reads only a new one.
        String text = dialog == null || !dialog.isShowing() ? null : dialog.getContentView().getText().toString();
        if (dialog != null) {
            dialog.dismiss();
        }
        return text;
    }

    @Test
    public void aValidFormOpensThePaymentPageAndARefusedOneShowsTheHostsMessage() throws Exception {
        // The shop fills these preset values into its fields when it opens.
        prefs.putString(app, "nickname", "Ivan_Petrov");
        prefs.putString(app, "user_email", "ivan@example.com");
        DonateFragment shop = shop();
        assertEquals("Ivan_Petrov", shop.binding.etAccount.getText().toString());
        assertEquals("ivan@example.com", shop.binding.etEmail.getText().toString());
        shop.binding.etAmount.setText("500");
        // Position 0 is the prompt entry, so 1 is the first server.
        shop.binding.spServer.setSelection(1);

        shop.binding.btnDonate.performClick();
        Intent page = LauncherHost.nextScreen(5000);

        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The query order is server, nickname, sum, email, with the @ of the email
        // percent-encoded.
        assertEquals(LauncherHost.server.base() + "pay?server=1&nickname=Ivan_Petrov&sum=500&email=ivan%40example.com", page.getStringExtra("EXTRA_WEB_VIEW_URL"));

        // The form lets this address through, and the host's refusal text comes back as the dialog
        // message, hence the wait.
        shop.binding.etEmail.setText("ivan");
        shop.binding.btnDonate.performClick();
        LauncherHost.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Неверная почта", dialogText());
    }

    @Test
    public void checksRunInOrderNicknameEmailAmountServer() throws Exception {
        DonateFragment shop = shop();
        Spinner servers = shop.binding.spServer;
        // One prompt entry plus the two stub servers.
        assertEquals(1 + 2, servers.getCount());
        assertEquals("Выберите игровой сервер", servers.getItemAtPosition(0).toString());
        assertEquals("Stub Server 1", servers.getItemAtPosition(1).toString());

        shop.binding.btnDonate.performClick();
        assertEquals("Введите никнейм!", dialogText());
        shop.binding.etAccount.setText("Ivan_Petrov");
        shop.binding.btnDonate.performClick();
        assertEquals("Введите почту!", dialogText());
        shop.binding.etEmail.setText("ivan@example.com");
        // Empty and zero amounts give the same message, and 10 then passes the amount check.
        for (String amount : new String[]{"", "0"}) {
            shop.binding.etAmount.setText(amount);
            shop.binding.btnDonate.performClick();
            assertEquals(amount, "Введите корректную сумму!", dialogText());
        }
        shop.binding.etAmount.setText("10");
        shop.binding.btnDonate.performClick();
        assertEquals("Выберите сервер!", dialogText());
        // With the server still at the prompt entry, nothing is started.
        assertNull(LauncherHost.nextScreen(200));
    }

    @Test
    public void previewConvertsByTheRateAndCapsAtAMillion() throws Exception {
        // With the list host unreachable, the spinner is filled from the bundled list, whose first
        // name differs from the stub's.
        ConfigLauncher.urlOnlineApi = LauncherHost.deadHost() + "online.json";
        ConfigLauncher.donateRate = 3;
        DonateFragment shop = shop();
        assertEquals("Сервер 1", shop.binding.spServer.getItemAtPosition(1).toString());
        // An empty amount previews one unit at the rate.
        assertEquals("1 руб = 3 донат-руб", shop.binding.tvPreview.getText().toString());
        shop.binding.etAmount.setText("500");
        assertEquals("500 руб = 1500 донат-руб", shop.binding.tvPreview.getText().toString());
        // Amounts over 1000000 show the capped text on both sides, and so does a 19-digit value
        // too large for an int.
        shop.binding.etAmount.setText("1000001");
        assertEquals("1000000+ руб = 1000000+ донат-руб", shop.binding.tvPreview.getText().toString());
        shop.binding.etAmount.setText("1234567890123456789");
        assertEquals("1000000+ руб = 1000000+ донат-руб", shop.binding.tvPreview.getText().toString());
        shop.binding.etAmount.setText("");
        assertEquals("1 руб = 3 донат-руб", shop.binding.tvPreview.getText().toString());
        // Reset because the static value outlives this test.
        ConfigLauncher.donateRate = 0;
    }

    @Test
    public void webViewLoadsThePageStepsBackAndCloses() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("EXTRA_WEB_VIEW_URL", LauncherHost.server.base() + "pay?sum=5");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(LauncherHost.server.base() + "pay?sum=5", shadowOf(web).getLastLoadedUrl());
        // The activity turns JavaScript on for the page.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        shadowOf(web).setCanGoBack(true);
        // When the page can go back, the back key steps back in the web view and is consumed
        // instead of closing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
