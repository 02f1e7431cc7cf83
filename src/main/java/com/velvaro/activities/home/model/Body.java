/*
 * Plain data holder for one titled item with a url and description.
 */
package com.velvaro.activities.home.model;

public class Body {
    public String url;
    public String title;
    public String description;
}
