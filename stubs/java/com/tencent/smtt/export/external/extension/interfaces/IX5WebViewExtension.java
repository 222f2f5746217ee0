// Stand-in for the X5 browser engine's extension (com.tencent.smtt): the engine can't be had here,
// so WebView.getX5WebViewExtension() gives null, as with the system's web view.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
