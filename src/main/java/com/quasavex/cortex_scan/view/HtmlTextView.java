/*
 * Text view that renders its text as HTML, both for text given in the layout and for text set
 * later through setHtmlText.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
        init(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Text from the layout is turned into a plain String and parsed as HTML, so tags written
        // literally are rendered as markup. Empty text is left unchanged.
        if(!TextUtils.isEmpty(getText().toString())) {
            String html = getText().toString();

            setHtmlText(html);
        }
    }

    public void setHtmlText(String htmlText) {
        // Html.fromHtml turns the markup into styled text. A plain setText call skips this and
        // shows the tags as written.
        setText(Html.fromHtml(htmlText));
    }
}
