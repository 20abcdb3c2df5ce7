/*
 * Holds a list of advertisement images and an image count; totalImage is stored apart from the
 * list's size, and items stays null until setItems is called.
 */
package com.tornetra.gov.net.bean;

import java.util.List;

public class PageAd {

    private int totalImage;
    private List<AdvertisementImage> items;

    public List<AdvertisementImage> getItems() {
        return items;
    }

    public void setItems(List<AdvertisementImage> items) {
        this.items = items;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }
}
