/*
 * Parses a home screen JSON array into the sections the home page shows: slider images, category
 * offer, banner config, popular categories, banner list and hot deals. The constructor does all
 * the work, handing each section's JSON text to a private setter that maps it with one shared
 * ObjectMapper and stores it in a field; the public getters then just return those fields. Each
 * setter catches its own mapping errors, so one bad section leaves its field null (hot deals: an
 * empty HotDeal) while the others still load. SpecialProduct is not filled by parsing and only
 * holds what setSpecialProduct is given.
 */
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
    private CategoryOffer categoryOffer;
    private ArrayList<BannerConfig> bannerConfig;
    private SpecialBannerlist specialBannerlist;
    private SpecialProduct specialProduct;
    private HotDeal hotDeal;
    private PopularCategory popularCategory;
    /**
     * Created once in the constructor and shared by every setter, so it has to be assigned before
     * the loop calls them.
     */
    private ObjectMapper objectMapper;

    public HomePageParser(String strHomeScreen) {
        objectMapper = new ObjectMapper();
        JSONArray jarray;
        try {
            jarray = new JSONArray(strHomeScreen);
            // Every element is read the same way, and each successful section parse overwrites its
            // field, so with several elements the last good one wins; an empty array leaves all
            // fields null.
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);

                // The slider is fetched with getJSONArray and the other sections as text from
                // getString. A missing key throws out of the loop, so every later section and
                // element is skipped and only fields already set keep values.
                setBannerImages(jobj.getJSONArray("slider").toString());
                setCategoryOffer(jobj.getString("catoffer"));
                setBannerConfig(jobj.getString("banner"));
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

    public CategoryOffer getCategoryOffer()
    {
        return categoryOffer;
    }

    public ArrayList<BannerConfig> getBannerConfig()
    {
        return bannerConfig;
    }

    public PopularCategory getPopularCategory()
    {
        return popularCategory;
    }

    public SpecialBannerlist getSpecialBannerlist()
    {
        return specialBannerlist;
    }

    public HotDeal getHotDeal()
    {
        return hotDeal;
    }


    public SpecialProduct getSpecialProduct() {
        return specialProduct;
    }

    public void setSpecialProduct(SpecialProduct specialProduct) {
        this.specialProduct = specialProduct;
    }

    private void setBannerImages(String data) {
        try {
            ArrayList<Banner_images> images;
            images = objectMapper.readValue(data, objectMapper.getTypeFactory().constructCollectionType(List.class, Banner_images.class));
            this.homeSlider = images;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    private void setCategoryOffer(String data) {
        try {
            CategoryOffer offer;
            offer = objectMapper.readValue(data, CategoryOffer.class);
            this.categoryOffer = offer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setBannerConfig(String data) {
        try {
            ArrayList<BannerConfig> configs;
            configs = objectMapper.readValue(data, objectMapper.getTypeFactory().constructCollectionType(List.class, BannerConfig.class));
            this.bannerConfig = configs;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private void setSpecialBannerlist(String data) {
        try {
            SpecialBannerlist bannerlist;
            bannerlist= objectMapper.readValue(data,SpecialBannerlist.class);
            this.specialBannerlist = bannerlist;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A mapping failure is ignored without logging, leaving popularCategory as it was.
     */
    private void setPopularCategories(String data){
        PopularCategory categories;
        try
        {
            categories= objectMapper.readValue(data,PopularCategory.class);
            this.popularCategory = categories;
        }catch (Exception e)
        {}
    }
    /**
     * Unlike the other setters, hot deals start as an empty HotDeal, so after a failed parse
     * getHotDeal returns that empty object instead of null.
     */
    private void setHotDeal(String data)
    {
        HotDeal deal = new HotDeal();
        try{
        deal= objectMapper.readValue(data,HotDeal.class);
    } catch (Exception e) {
        e.printStackTrace();
    }
        this.hotDeal = deal;
    }
}
