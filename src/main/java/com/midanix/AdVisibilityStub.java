/*
 * Exposes setVisible, which AdsPagerAdapter calls with true in place of loading an ad.
 */
package com.midanix;

public class AdVisibilityStub {
public void setVisible(boolean visible){
    throw null;
}
}
