package com.lantalor.adapter;

/**
 * Only the type of an unused field in Fragment1: nothing constructs it, so it has no members.
 */
public class ExchangeAdapter {
}
