/*
 * Parses the "categories" array of a JSON response string into Category models with Jackson, then
 * logs each one's id, name and image path. Any failure, whether bad syntax, a missing array or an
 * element that cannot be mapped, is logged and returns null rather than a partial list.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse category list using Jackson Parser
 */

public class CategoryGetter
{
    private String TAG = "CategoryGetter";
    Context context;
    public CategoryGetter(Context context) {
        this.context=context;
    }

    public ArrayList<Category> getCategories(String data)
    {
        ArrayList<Category> categories = null;

        try {
            JSONArray categoriesArray;


            JSONObject jobj = new JSONObject(data);
            categoriesArray = jobj.getJSONArray("categories");


            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            // constructCollectionType describes a List of Category so Jackson maps every array
            // element; assigning that list to an ArrayList relies on Jackson's default List
            // implementation being ArrayList.
            categories = mapper.readValue(categoriesArray.toString(),mapper.getTypeFactory().constructCollectionType(List.class,Category.class));

            for (Category cat:categories
                 ) {
                Log.d("ID",cat.category_id+"");
                Log.d("NAEM",cat.name+"");
                Log.d("IMG PATH",cat.image_full+"");
            }

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            categories = null;
        }

        return categories;
    }
}
