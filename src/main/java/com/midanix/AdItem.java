/*
 * Marks NativeAdItem as Serializable and adds no members of its own.
 */
package com.midanix;

import java.io.Serializable;

import app.res.model.base.NativeAdItem;

public class AdItem extends NativeAdItem implements Serializable {
}
