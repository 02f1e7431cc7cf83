/*
 * Plain data holder that groups a list of Body items under one title.
 */
package com.velvaro.activities.home.model;

import java.util.ArrayList;

public class Header {
    public String title;
    public ArrayList<Body> items;
}
