// Stand-in for the X5 browser engine's JsResult (com.tencent.smtt): the engine can't be had here;
// it hands on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();
}
