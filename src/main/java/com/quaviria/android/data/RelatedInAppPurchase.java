/*
 * Plain Gson model for one related in-app purchase: four fields, each exposed and bound to a
 * snake_case JSON key, with getters and setters and no other logic.
 */
package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelatedInAppPurchase {

    @Expose
    @SerializedName("google_product_id")
    private String googleProductId;
    /**
     * Boxed Integer, so an absent or null id key leaves the field null instead of 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("ipad_product_id")
    private String ipadProductId;
    @Expose
    @SerializedName("iphone_product_id")
    private String iphoneProductId;


    /**
     * @return
     * The googleProductId
     */
    public String getGoogleProductId() {
        return googleProductId;
    }

    /**
     * @param googleProductId
     * The google_product_id
     */
    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    /**
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return
     * The ipadProductId
     */
    public String getIpadProductId() {
        return ipadProductId;
    }

    /**
     * @param ipadProductId
     * The ipad_product_id
     */
    public void setIpadProductId(String ipadProductId) {
        this.ipadProductId = ipadProductId;
    }

    /**
     * @return
     * The iphoneProductId
     */
    public String getIphoneProductId() {
        return iphoneProductId;
    }

    /**
     * @param iphoneProductId
     * The iphone_product_id
     */
    public void setIphoneProductId(String iphoneProductId) {
        this.iphoneProductId = iphoneProductId;
    }

}
