package com.lantalor.entities;

/**
 * Tile of a grid menu: icon resource, title, subtitle and a count.
 */
public class Frag4Item {

    private int icon;
    private String title;
    private String sub;
    private int count;

    public Frag4Item(int icon, String title, String sub, int count) {
        this.icon = icon;
        this.title = title;
        this.sub = sub;
        this.count = count;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSub() {
        return sub;
    }

    public int getCount() {
        return count;
    }
}
