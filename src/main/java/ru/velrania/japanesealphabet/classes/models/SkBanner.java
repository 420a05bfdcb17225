/*
 * Pairs a banner image file name with its partner URL; both are set only in the constructor and
 * have no setters.
 */
package ru.velrania.japanesealphabet.classes.models;

public class SkBanner {

    private String mFilename;
    private String mPartnerUrl;

    public SkBanner(String filename, String partnerUrl) {
        mFilename = filename;
        mPartnerUrl = partnerUrl;
    }

    public String getFilename() { return mFilename; }

    public String getPartnerUrl() { return mPartnerUrl; }
}
