package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.BannerConfig;
import com.branotia.model.Banner_images;
import com.branotia.model.CategoryOffer;
import com.branotia.model.HotDeal;
import com.branotia.model.PopularCategory;
import com.branotia.model.SpecialBannerlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for parsing home page data using Jackson Parser
 */

public class HomePageParser {
    private String TAG = "HomePageParser";
    private ArrayList<Banner_images> homeSlider;
    private CategoryOffer Catoffer;
    private ArrayList<BannerConfig> BannerConfig;
    private SpecialBannerlist Specialbannerlist;
    private SpecialProduct SpecialProduct;
    private HotDeal HotDealProduct;
    private PopularCategory PopularCategoryItems;
    private ObjectMapper objectMapper;

    /**
     * Expects a JSON array. Each element overwrites every section, so with several elements only
     * the last one's values remain.
     */
    public HomePageParser(String strHomeScreen) {
        objectMapper = new ObjectMapper();
        JSONArray jarray;
        try {
            jarray = new JSONArray(strHomeScreen);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);

                // Sections are read in this order inside one try; a missing key throws and skips
                // all later sections for that element, leaving their getters returning null.
                setBannerImages(jobj.getJSONArray("slider").toString());
                // getString returns the nested JSON as text, which is then mapped by Jackson.
                setCategoryOffer(jobj.getString("catoffer").toString());
                setBannerConfig(jobj.getString("banner").toString());
                setPopularCategories(jobj.getString("popularcategories"));
                setSpecialBannerlist(jobj.getString("bannerlist"));
                setHotDeal(jobj.getString("hotdeals"));
            }
        } catch
                (Exception e)
        {
            e.printStackTrace();
        }


    }


    public ArrayList<Banner_images> getBannerImages() {
        return homeSlider;
    }

    public CategoryOffer getCatgoryoffer()
    {
        return Catoffer;
    }

    public ArrayList<BannerConfig> getBannerConfig()
    {
        return BannerConfig;
    }

    public PopularCategory getPopularCategory()
    {
        return PopularCategoryItems;
    }

    public SpecialBannerlist getSpecialBannerlist()
    {
        return Specialbannerlist;
    }

    public HotDeal getHotDeal()
    {
        return HotDealProduct;
    }


    public SpecialProduct getSpecialProduct() {
        return SpecialProduct;
    }

    /**
     * The only setter for this section; the constructor never fills it.
     */
    public void setSpecialProduct(SpecialProduct specialProduct) {
        this.SpecialProduct = specialProduct;
    }

    /**
     * Each setter swallows its own mapping error, so one bad section leaves its field unchanged
     * without stopping the others.
     */
    private void setBannerImages(String data) {
        try {
            ArrayList<Banner_images> ar_list;
            ar_list = new ArrayList<>();
            ar_list = objectMapper.readValue(data, objectMapper.getTypeFactory().constructCollectionType(List.class, Banner_images.class));
            this.homeSlider = ar_list;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    private void setCategoryOffer(String data) {
        try {
            CategoryOffer ar_list;
            ar_list = new CategoryOffer();
            ar_list = objectMapper.readValue(data, CategoryOffer.class);
            this.Catoffer = ar_list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setBannerConfig(String data) {
        try {
            ArrayList<BannerConfig> ar_list;
            ar_list = new ArrayList<>();
            ar_list = objectMapper.readValue(data, objectMapper.getTypeFactory().constructCollectionType(List.class, BannerConfig.class));
            this.BannerConfig = ar_list;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private void setSpecialBannerlist(String data) {
        try {
            SpecialBannerlist ar_list;
            ar_list = new SpecialBannerlist();
            ar_list= objectMapper.readValue(data,SpecialBannerlist.class);
            this.Specialbannerlist = ar_list;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private void setPopularCategories(String data){
        PopularCategory ar_list;
        try
        {
            ar_list = new PopularCategory();
            ar_list= objectMapper.readValue(data,PopularCategory.class);
            this.PopularCategoryItems = ar_list;
        }catch (Exception e)
        {}
    }
    /**
     * Unlike the other setters, a mapping failure still stores the empty HotDeal built here, so
     * getHotDeal is non-null after this runs.
     */
    private void setHotDeal(String data)
    {
        HotDeal ar_list = new HotDeal();
        try{
        ar_list= objectMapper.readValue(data,HotDeal.class);
    } catch (Exception e) {
        e.printStackTrace();
    }
        this.HotDealProduct = ar_list;
    }
}
