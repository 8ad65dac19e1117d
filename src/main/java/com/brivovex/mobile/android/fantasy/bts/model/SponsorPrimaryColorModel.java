package com.brivovex.mobile.android.fantasy.bts.model;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import org.json.JSONObject;

/**
 * Sponsor color set: a name, a primary color and gradient start and end colors, kept as strings.
 */
public class SponsorPrimaryColorModel {
    public static final String TAG = "SponsorPrimaryColorModel";

    private String name;
    private String color;
    private String gdStartColor;
    private String gdEndColor;

    public SponsorPrimaryColorModel(){
        
    }
    
    public void setSponsorName(String name){
        this.name = name;
    }
    public String getSponsorName(){
        return name;
    }
    public void setSponsorPrimaryColor(String color){
        this.color = color;
    }
    public String getSponsorPrimaryColor(){
        return color;
    }
    public void setSponsorGradientPrimaryStartColor(String gdStartColor){
        this.gdStartColor = gdStartColor;
    }
    public String getSponsorGradientPrimaryStartColor(){
        return gdStartColor;
    } 
    public void setSponsorGradientPrimaryEndColor(String gdEndColor){
        this.gdEndColor = gdEndColor;
    }
    public String getSponsorGradientPrimaryEndColor(){
        return gdEndColor;
    }
    /**
     * parse a Sponsor Primary Color tree and build full
     * SponsorPrimaryColorModel object tree from JSON data.
     * 
     * @param sponsorColorTreeNode - top level node from a Sponsor Color model object
     * @return SponsorPrimaryColorModel - the fully created new object
     *         tree model of all JSON data, or null if parsing fails
     */
    public static SponsorPrimaryColorModel parseSponsorPrimaryColorModel(JSONObject sponsorColorTreeNode){
        // All four keys are required. getString throws if any one is missing, and then the whole
        // model is dropped rather than returned half filled.
        SponsorPrimaryColorModel sponsorPrimaryColorModel = new SponsorPrimaryColorModel();
        
        try{
            // pull the general sponsor attributes
            sponsorPrimaryColorModel.name = sponsorColorTreeNode.getString("name");
            sponsorPrimaryColorModel.color = sponsorColorTreeNode.getString("color");
            sponsorPrimaryColorModel.gdStartColor = sponsorColorTreeNode.getString("startColor");
            sponsorPrimaryColorModel.gdEndColor = sponsorColorTreeNode.getString("endColor");
        }catch(Exception e){
            LogHelper.e(TAG, "trouble parsing SponsorPrimaryColor Object: ", e);
            sponsorPrimaryColorModel = null;
        }
        
        return sponsorPrimaryColorModel;
    }

}
