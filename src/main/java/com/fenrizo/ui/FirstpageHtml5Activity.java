package com.fenrizo.ui;

/**
 * The home banner's web page (only a "url" extra): Html5Activity, titled by the page itself.
 */
public class FirstpageHtml5Activity extends Html5Activity {
}
