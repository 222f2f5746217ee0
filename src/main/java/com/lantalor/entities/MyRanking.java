/*
 * Holds ranking values, all as Strings with plain getters and setters. No method parses or checks
 * them, so each starts null, and any comparison of contributions needs the caller to convert the
 * text to numbers first.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class MyRanking implements Serializable {
    private String allcontribution;

    public String getAllro() {
        return allro;
    }

    public void setAllro(String allro) {
        this.allro = allro;
    }

    /**
     * allro and ronum are separate fields with no link between them; setting one does not update
     * the other.
     */
    private String allro;
    private String usercontribution;
    private String todaycontribution;
    private String ronum;

    public String getRonum() {
        return ronum;
    }

    public void setRonum(String ronum) {
        this.ronum = ronum;
    }

    public String getUsercontribution() {
        return usercontribution;
    }

    public void setUsercontribution(String usercontribution) {
        this.usercontribution = usercontribution;
    }

    public String getAllcontribution() {
        return allcontribution;
    }

    public void setAllcontribution(String allcontribution) {
        this.allcontribution = allcontribution;
    }

    public String getTodaycontribution() {
        return todaycontribution;
    }

    public void setTodaycontribution(String todaycontribution) {
        this.todaycontribution = todaycontribution;
    }
}
