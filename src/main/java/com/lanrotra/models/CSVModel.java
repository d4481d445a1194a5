/*
 * Plain serializable holder of ten public text fields with no logic; every value, flag-like ones
 * included, stays a String.
 */
package com.lanrotra.models;

import java.io.Serializable;

public class CSVModel implements Serializable {

    public String category;
    public String comingSoonText;
    public String comingSoon;
    public String premium;
    /**
     * Field name is capitalized, unlike the others.
     */
    public String Membership;
    public String withAds;
    public String iconImage;
    public String model;
    public String iconBackgroundColor;
    public String shopLink;
}
