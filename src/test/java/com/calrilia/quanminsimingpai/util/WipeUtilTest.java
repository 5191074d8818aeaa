package com.calrilia.quanminsimingpai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannolia.gamebox.Stub;
import com.lannolia.gamebox.widget.MyWebView;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs the scripts that WipeUtil loads into the WebView on a real page, in HtmlUnit's browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Stub.LoadedUrls.class)
public class WipeUtilTest {
    private final MyWebView webView = new MyWebView(RuntimeEnvironment.getApplication());
    private final WipeUtil wipeUtil = new WipeUtil();

    @Before
    public void setUp() {
        // The recorded URL list is static and shared by every test, so it is cleared here.
        // Otherwise scripts recorded by an earlier test would also run on this page.
        Stub.LoadedUrls.urls.clear();
    }

    /**
     * Serves body as the answer to every request, then runs each recorded javascript: URL in load
     * order with its scheme removed. Every URL the WebView was asked to load must be a javascript:
     * one.
     */
    private HtmlPage runOn(String body) throws Exception {
        try (WebClient client = new WebClient()) {
            MockWebConnection connection = new MockWebConnection();
            connection.setDefaultResponse("<html><head><meta charset='utf-8'></head><body>" + body + "</body></html>",
                    "text/html", java.nio.charset.StandardCharsets.UTF_8);
            client.setWebConnection(connection);
            HtmlPage page = client.getPage("http://h5.test/");
            for (String url : Stub.LoadedUrls.urls) {
                assertTrue(url.startsWith("javascript:"));
                page.executeJavaScript(url.substring("javascript:".length()));
            }
            return page;
        }
    }

    @Test
    public void siteTemplatesDeleteWhatTheyName() throws Exception {
        wipeUtil.template7k7k(webView);
        wipeUtil.templateDoupu(webView);
        // #keep is named by no rule and must survive. #p1 has two children of different tags and
        // #p2 has one, and both must end empty.
        HtmlPage page = runOn("<div id='J-qike-h5-v1-mask'></div><div class='moregame'></div><div id='keep'></div>"
                + "<p id='p1'><a href='#'>x</a><span>y</span></p><p id='p2'><a href='#'>z</a></p>"
                + "<a id='back'>返回斗扑平台</a><div id='on_starts'></div>");
        assertNull(page.querySelector("#J-qike-h5-v1-mask"));
        assertNull(page.querySelector(".moregame"));
        assertNull(page.querySelector("#on_starts"));
        assertNull(page.querySelector("#back"));
        assertNotNull(page.querySelector("#keep"));
        assertEquals(0, page.querySelector("#p1").getChildNodes().size());
        assertEquals(0, page.querySelector("#p2").getChildNodes().size());
    }

    @Test
    public void operationsHideEmptyAndSet() throws Exception {
        // Names and values are passed as JavaScript string literals with their quotes, while
        // setBgColor takes a bare color.
        wipeUtil.operateByAttrAndLabelName(webView, WipeUtil.OperationType.HIDE, "'data-ad'", "'1'", "'div'");
        wipeUtil.operateByClassIdAndLabelNameAllBro(webView, WipeUtil.OperationType.DELETE, "'.ad'", "'i'");
        wipeUtil.operateByAttrAndLabelNameAllBro(webView, WipeUtil.OperationType.HIDE, "'rel'", "'x'", "'b'");
        wipeUtil.setBgColor(webView, "black");
        HtmlPage page = runOn("<div id='d' data-ad='1'></div><p id='p1'><i class='ad'></i><u></u></p>"
                + "<p id='p2'><i class='ad'></i></p><b id='b' rel='x'></b>");
        // Only the letters of the style are kept, and "visibility" is removed, so spacing and
        // semicolons do not matter. For example, "visibility: hidden;" becomes "visibilityhidden"
        // and then "hidden".
        assertEquals("hidden", page.querySelector("#d").getAttributes().getNamedItem("style").getNodeValue()
                .replaceAll("[^a-z]", "").replace("visibility", ""));
        // #p1 also loses its <u>, which has no ad class, so this operation also removes the
        // siblings of each match.
        assertEquals(0, page.querySelector("#p1").getChildNodes().size());
        assertEquals(0, page.querySelector("#p2").getChildNodes().size());
        assertTrue(page.querySelector("#b").getAttributes().getNamedItem("style").getNodeValue().contains("hidden"));
        assertEquals("background-color: black", page.getBody().getAttribute("style"));
    }
}
