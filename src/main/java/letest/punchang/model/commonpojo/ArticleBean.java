/*
 * Bean for one panchang day: an id, a date string and a description, filled through setters or by
 * Gson. Extending NativeAdItem lets it share lists with native ad rows.
 */
package letest.punchang.model.commonpojo;

import java.io.Serializable;

import app.res.model.base.NativeAdItem;

/**
 * One panchang day (table main, server "get-panchang"): id, date "yyyy-MM-dd" and HTML desc.
 */
public class ArticleBean extends NativeAdItem implements Serializable {
    private int id;
    private String date;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
