package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Abstract holder for a WebView and a MaterialToolbar. Both fields are final and set only in this
 * constructor.
 */
public abstract class WebToolbarBinding extends E0.i_2 {
    public static final int DEFAULT_ID = 0;

    public final WebView webView;

    public final MaterialToolbar toolbar;

    public WebToolbarBinding(E0.c_2 bindingComponent, View view, WebView webView, MaterialToolbar materialToolbar) {
        super(bindingComponent, view, 0);
        this.webView = webView;
        this.toolbar = materialToolbar;
    }
}
