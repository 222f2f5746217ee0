/*
 * Reports a file operation's result: a path on success, a message on failure.
 */
package com.tellelin.framework;

public interface FileCallback {
    void onSuccess(String path);
    void onFail(String eror);
}
