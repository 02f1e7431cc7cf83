/*
 * Empty base type extended by every model class here; declares nothing.
 */
package com.velvaro.model;

public class RecyclerViewItem {
}
