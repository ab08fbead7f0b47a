/*
 * Stand-in for the MarkdownView library (us.feras.mdv), which no registry serves: a WebView that
 * renders Markdown to HTML with commonmark and loads it with a link to the given stylesheet.
 */
package us.feras.mdv;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class MarkdownView extends WebView {

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadMarkdown(String text, String cssFileUrl) {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(text));
        loadDataWithBaseURL("file:///android_asset/",
                "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssFileUrl
                        + "\" /></head><body>" + html + "</body></html>",
                "text/html", "UTF-8", null);
    }
}
