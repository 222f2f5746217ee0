package com.lantalor.entities;

import java.io.Serializable;

/**
 * New goods entry; only the type of an unused list on the home tab.
 */
public class NewGoods implements Serializable {
}
