/*
 * Replaces Robolectric's WebView shadow so that loadUrl really fetches the URL over HTTP on a
 * background thread. The result is then posted to the main looper, where loaded stores the status,
 * title and body and invalidates the view. onDraw lays out the body as text on white, and
 * onMeasure and setFrame give the view a plain view's size and bounds so that it has room to draw.
 * status reads 0 from the start of each loadUrl until loaded runs, so getStatus lets a test wait
 * for the fetch to end.
 */
package com.torvevo.pandatv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's WebView for tests of web pages (use with @Config(shadows = PageWebView.class)): on
 * top of what Robolectric's WebView records, it asks the page's server for the page, as a WebView
 * does, keeps the page's title, and draws the page's text, so that a screenshot shows the page.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * Non-greedy, so only the first title is taken; DOTALL lets a title span lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    /**
     * Greedy: it runs from the first <body> to the last </body>. A body tag with attributes does
     * not match and leaves the body empty.
     */
    private static final Pattern BODY = Pattern.compile("<body>(.*)</body>", Pattern.DOTALL);

    @RealObject
    private WebView real;
    /**
     * The fields are volatile because they are written on the main looper and read from the test's
     * waits.
     */
    private volatile int status;
    private volatile String title;
    private volatile String body;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        // The super call keeps Robolectric's record of the URL, which getLastLoadedUrl returns.
        super.loadUrl(url, headers);
        // Reset so that a test waiting for 200 cannot see the previous page's status.
        status = 0;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String html = "";
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                code = c.getResponseCode();
                // Only a 200 has its content read. Any other code leaves html empty, so title
                // becomes null and body empty.
                if (code == 200) {
                    try (InputStream in = c.getInputStream()) {
                        html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (java.io.IOException e) {
                // Any IOException, including a host that cannot be reached, becomes -1.
                code = -1;
            }
            // Copied to final locals for the posted lambda, since code and html are reassigned
            // above.
            int answered = code;
            String page = html;
            // Posted so that loaded and the view calls in it run on the main looper.
            main.post(() -> loaded(answered, page));
        }, "webview-load").start();
    }

    private void loaded(int code, String html) {
        Matcher t = TITLE.matcher(html);
        Matcher b = BODY.matcher(html);
        title = t.find() ? t.group(1).trim() : null;
        // Once a load has ended, body is never null, so onDraw draws text from then on.
        body = b.find() ? b.group(1) : "";
        // Set after title and body, so a test that sees the status also sees the page.
        status = code;
        // Clears the flag that would make the view skip onDraw.
        real.setWillNotDraw(false);
        real.invalidate();
    }

    /** The HTTP status of the page last loaded: 0 while it loads, -1 when the server was not reached. */
    public int getStatus() {
        return status;
    }

    /** The title of the page loaded, as a WebView gives it. */
    @Override
    @Implementation
    protected String getTitle() {
        return title;
    }

    /** Takes the size its layout gives it, as a plain view does. */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        // getDefaultSize with 0 as the minimum gives the spec's size for an exact or at-most spec,
        // and 0 for an unspecified one. setMeasuredDimension is protected, so it is called
        // reflectively.
        ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Runs View's own setFrame on the real object, so the view gets its bounds and getWidth in
        // onDraw is the width from layout.
        return Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right),
                ClassParameter.from(int.class, bottom));
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // Before any load has ended, the page stays white.
        if (body == null) {
            return;
        }
        float density = real.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // The text is 16 dp: at xhdpi's density of 2 that is 32 pixels, and the margin is also 32
        // pixels.
        paint.setTextSize(16 * density);
        // The typeface is read from the program's assets on each draw, so the screenshot uses that
        // font.
        paint.setTypeface(Typeface.createFromAsset(real.getContext().getAssets(), "fonts/msyh.ttf"));
        int margin = (int) (16 * density);
        // Turns the body's markup into styled text, so the tags are not drawn as characters.
        CharSequence text = Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT);
        // Wraps to the view's width less both margins: on a 720-pixel-wide view at density 2, that
        // is 720 - 64 = 656 pixels.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                real.getWidth() - 2 * margin).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1.3f).build();
        // save and restore keep the translation from reaching later drawing on the canvas.
        canvas.save();
        canvas.translate(margin, margin);
        layout.draw(canvas);
        canvas.restore();
    }
}
