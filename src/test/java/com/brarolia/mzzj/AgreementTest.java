/*
 * Checks that the login screen's two links, and notice and help intents, open WebViewActivity2
 * with the expected text. shown reads the data last passed to the WebView's loadDataWithBaseURL.
 */
package com.brarolia.mzzj;

import android.content.Intent;
import android.webkit.WebView;

import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.WebViewActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementTest extends AppTest {

    private String shown(WebViewActivity2 screen) {
        return shadowOf((WebView) view(screen, R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loginLinksOpenTheAgreementAndThePrivacyText() {
        LoginActivity login = start(LoginActivity.class);
        click(view(login, R.id.userAgreement));
        WebViewActivity2 agreement = next(login);
        // Type 1 is the user agreement; the privacy link opens the same screen with other text.
        assertEquals(1, agreement.getIntent().getIntExtra("type", 0));
        assertTrue(shown(agreement).contains("欢迎使用美妆之家"));
        click(view(login, R.id.privateAgreement));
        assertTrue(shown(next(login)).contains("我们仅收集提供服务所必需的信息"));
    }

    @Test
    public void noticesAndHelpArticlesGoThroughTheirOwnRequests() {
        // Type 10 with an id loads a notice; type 11 with helpType and id loads a help article.
        WebViewActivity2 notice = start(WebViewActivity2.class, new Intent().putExtra("type", 10).putExtra("id", "1"));
        assertTrue(shown(notice).contains("春节期间客服时间调整"));
        WebViewActivity2 article = start(WebViewActivity2.class,
                new Intent().putExtra("type", 11).putExtra("helpType", 1).putExtra("id", "1"));
        assertTrue(shown(article).contains("在服务页点击发布"));
    }

    @Test
    public void aNoticeThatKeepsFailingIsAskedOnceMoreAndItsMessageShown() {
        // Notice id 999 keeps failing; the test requires the screen's work to settle within
        // settlesWithin(20) and then the server's message to be the latest toast.
        Robolectric.buildActivity(WebViewActivity2.class, new Intent().putExtra("type", 10).putExtra("id", "999")).create();
        assertTrue(settlesWithin(20));
        assertEquals("数据不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}
