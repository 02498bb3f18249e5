/*
 * Declares the WebView and MaterialToolbar of the web view layout. inflate builds the concrete
 * WebToolbarFragmentBinding by inflating that layout and looking both views up by id. The returned
 * binding already has a pass scheduled through invalidateAll.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class WebToolbarBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;

    public final WebView webView;

    public final MaterialToolbar toolbar;

    public WebToolbarBinding(DataBindingComponent bindingComponent, View view, WebView webView, MaterialToolbar materialToolbar) {
        super(bindingComponent, view, 0);
        this.webView = webView;
        this.toolbar = materialToolbar;
    }

    /**
     * Inflates R.layout.web_view_ui. With attachToParent the layout goes under parent, and its root
     * is the child just added.
     */
    public static WebToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflated = inflater.inflate(com.landenia.camo.R.layout.web_view_ui, parent, attachToParent);
        // LayoutInflater.inflate returns parent itself when attaching, so the root has to be taken
        // as the last child instead.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : inflated;
        // findViewById returns null for an id absent from the layout, which leaves that field
        // null.
        WebToolbarFragmentBinding binding = new WebToolbarFragmentBinding(null, root,
                (WebView) root.findViewById(com.landenia.camo.R.id.web_view),
                (MaterialToolbar) root.findViewById(com.landenia.camo.R.id.web_toolbar));
        binding.setRootTag(root);
        binding.invalidateAll();
        return binding;
    }
}
