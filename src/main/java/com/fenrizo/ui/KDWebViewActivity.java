package com.fenrizo.ui;

/**
 * An order's parcel tracking page ("title" and "url" extras): shown as by Html5Activity.
 */
public class KDWebViewActivity extends Html5Activity {
}
