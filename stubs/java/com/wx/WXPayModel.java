// Stand-in for the app's WeChat pay order (the WeChat pay wrapper can't be had here). The pay
// stand-in reads nothing from it, so it has no fields; the server's keys are ignored in parsing.
package com.wx;

public class WXPayModel {
}
